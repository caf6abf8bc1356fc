/*
 * Component contract with one method that injects a given FileManagerActivity.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

public interface FileManagerActivityComponent {
    void injectFileManagerActivity(FileManagerActivity activity);
}

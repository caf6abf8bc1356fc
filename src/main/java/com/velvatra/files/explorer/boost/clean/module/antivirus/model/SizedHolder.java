/*
 * Accepts a size in its constructor but stores nothing from it.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus.model;

public class SizedHolder {
    public SizedHolder(int size) {
        // do nothing.
    }
}

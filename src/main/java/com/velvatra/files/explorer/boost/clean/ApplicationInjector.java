/*
 * Declares the single call that injects the FileApplication instance.
 */
package com.velvatra.files.explorer.boost.clean;

public interface ApplicationInjector {
    void injectApplication(FileApplication application);
}

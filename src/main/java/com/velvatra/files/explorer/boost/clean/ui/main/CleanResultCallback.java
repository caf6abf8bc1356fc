/*
 * Single-method callback interface whose implementations receive a MainFragment instance.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

public interface CleanResultCallback {
    void onResult(MainFragment fragment);
}

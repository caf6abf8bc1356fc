/*
 * Scanning source: load starts a scan, destroy cancels it and releases references.
 */
package com.velvatra.files.explorer.boost.clean.app.bigfiles.scan;

import android.content.Context;

public interface FileScanner {

    /**
     * 销毁
     */
    void destroy();

    /**
     * 加载
     */
    void load(Context context);
}

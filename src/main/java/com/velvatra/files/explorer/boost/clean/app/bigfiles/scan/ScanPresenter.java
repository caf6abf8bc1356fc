/*
 * Sits between scanner and UI: the scanner reports onLoaded and onError to it, and the UI calls
 * load and destroy.
 */
package com.velvatra.files.explorer.boost.clean.app.bigfiles.scan;

import android.content.Context;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;

import java.util.List;

public interface ScanPresenter {

    /**
     * 正常结束
     */
    void onLoaded(List<FileItem> files);

    /**
     * 异常结束
     */
    void onError(Throwable err);

    /**
     * 销毁所有无用引用
     */
    void destroy();

    void load(Context context);

}

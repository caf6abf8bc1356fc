/*
 * Receives scan results: onLoaded with the FileItem list, or onError with the failure.
 */
package com.velvatra.files.explorer.boost.clean.app.bigfiles.scan;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;

import java.util.List;

public interface ScanCallback {

    /**
     * 正常结束
     */
    void onLoaded(List<FileItem> files);

    /**
     * 异常结束
     */
    void onError(Throwable err);

}

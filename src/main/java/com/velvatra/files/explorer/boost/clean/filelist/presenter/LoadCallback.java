/*
 * Results of a FileListLoader; FileLoader calls these on the main thread, and FileBrowserPresenter
 * implements them.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.util.List;

public interface LoadCallback {
    void onFilesLoaded(List<FileInfoBean> fileList);

    void onLoadFailed(Throwable t);
}

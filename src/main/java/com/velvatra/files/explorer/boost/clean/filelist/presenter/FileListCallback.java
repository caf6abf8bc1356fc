/*
 * Receives what FileBrowserPresenter forwards: loaded entries, a load failure, or the sort helper
 * when notifySortReady is called.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;

import java.util.List;

public interface FileListCallback {
    void onFilesLoaded(List<FileInfoBean> fileList);

    void onLoadFailed(Throwable t);

    void onSortReady(FileSortHelper sortHelper);
}

/*
 * Screen that FileListPresenter drives: an empty state, a loading state, the file list, and notice
 * of a sort change with the shared sort helper.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;

import java.util.List;

public interface FileListView {
    void showLoading();
    void showEmpty();
    void onSortChanged(FileSortHelper sortHelper);
    void showFiles(List<FileInfoBean> list);
}

/*
 * Lets a file list react when a file's popup opens and receive the operation chosen from it,
 * together with the file it applies to.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.helper;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;

/**
 * Receives the action picked in a file's popup.
 */
public interface FileOperationCallback {
    void onPopupShown();

    void onFileOperate(ShareAndDeleteBarView.FileOperate operate, FileInfoBean fileInfo);
}

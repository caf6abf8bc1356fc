/*
 * Contract FileBrowserPresenter uses to load a path with a sort helper and later tear the loader
 * down.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;

public interface FileListLoader {
    void loadPath(String path, FileSortHelper sort);
    void destroy();
}

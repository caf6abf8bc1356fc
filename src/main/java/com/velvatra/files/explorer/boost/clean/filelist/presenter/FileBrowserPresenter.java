/*
 * Keeps a current directory inside a root directory, asks a FileLoader to list it, and passes the
 * results on to a FileListCallback. The constructor creates the loader with this object as its
 * LoadCallback, so onFilesLoaded and onLoadFailed come back here. They are forwarded only while a
 * callback is set. Callers set the root first, because setRootPath also moves the current path
 * there, then call loadCurrentPath. goUp and navigateUp step one level toward the root and reload.
 * One sort helper serves every load, and release drops the loader and the callback so late results
 * go nowhere.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.Log;

import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileChangeWatcher;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;

import java.io.File;
import java.util.List;

// Browses directories below a root path and forwards the load results to the callback.
public class FileBrowserPresenter implements LoadCallback, FileChangeWatcher.FileChangeListener {
    private static final String TAG = "FileBrowserPresenter";

    /**
     * Set to null by release, after which loadCurrentPath does nothing.
     */
    private FileListLoader loader;
    private FileListCallback callback;
    private FileSortHelper sortHelper;
    /**
     * Absolute path of the directory being shown; navigateUp replaces it with its parent.
     */
    private String currentPath;
    private String rootPath;
    private Context context;
    public FileBrowserPresenter(Context context, FileListCallback callback) {
        this.callback = callback;
        this.loader = new FileLoader(context, this);
        new FileChangeWatcher(this);
        sortHelper = new FileSortHelper();
        this.context = context;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * Also resets the current path, so a new root starts browsing at its top.
     */
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
        this.currentPath = rootPath;

    }

    /**
     * Must run before release, since it uses the callback directly.
     */
    public void notifySortReady() {
        callback.onSortReady(sortHelper);
    }

    /**
     * If no installed app can handle the file, the failure is only logged and the user sees
     * nothing.
     */
    public void openFile(FileInfoBean fileInfo) {
        try {
            FileOpener.openFile(context, fileInfo);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "fail to view file: " + e.toString());
        }
    }

    public void release() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }

        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Example: dir "/" and name "a" give "/a", while dir "/sdcard" and name "a" give "/sdcard/a",
     * so the filesystem root never gets a doubled slash.
     */
    public String joinPath(String dir, String name) {
        return dir.equals("/") ? dir + name : dir + File.separator + name;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public FileSortHelper.SortMethod getSortMethod() {
        return sortHelper.getSortMethod();
    }

    /**
     * Loads asynchronously; the result arrives later through onFilesLoaded or onLoadFailed.
     */
    public void loadCurrentPath() {
        if (loader != null) {
            loader.loadPath(currentPath, sortHelper);
        }
    }

    /**
     * Gives the same result as navigateUp.
     */
    public boolean goUp() {
        if (!navigateUp()) {
            return false;
        }

        return true;
    }

    @Override
    public void onFilesLoaded(List<FileInfoBean> fileList) {
        if (callback != null)
            callback.onFilesLoaded(fileList);
    }

    @Override
    public void onLoadFailed(Throwable t) {
        if (callback != null)
            callback.onLoadFailed(t);
    }

    // Returns true if we are not already at the root directory
    public boolean navigateUp() {
        // The comparison is exact string equality, so root and current path must be written the
        // same way. Example: with root /storage/emulated/0 and current
        // /storage/emulated/0/Download, the call moves to the root, reloads and returns true; a
        // second call returns false.
        if (!rootPath.equals(currentPath)) {
            File currentFile = new File(currentPath);
            currentPath = currentFile.getParent();
            loadCurrentPath();
            return true;
        }

        return false;
    }

    /**
     * Only stores the new order; call loadCurrentPath to re-sort the listing.
     */
    public void setSortMethod(FileSortHelper.SortMethod sortMethod) {
        if (sortHelper.getSortMethod() != sortMethod) {
            sortHelper.setSortMethod(sortMethod);
        }
    }
}

/*
 * Lists one directory with RxJava on a new background thread and reports the sorted entries to a
 * LoadCallback on the Android main thread. Each visible entry accepted by the category helper's
 * filter becomes a FileInfoBean. Its MediaStore id is looked up with a separate query and is -1
 * when the file has no row. A new loadPath cancels the previous load through the shared
 * CompositeDisposable, so only the latest directory is delivered. destroy disposes all work and
 * drops the callback; every callback call checks for null, so nothing is reported afterwards.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvatra.files.explorer.boost.clean.feature.filelist.util.FileInfoUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.util.StringUtils2;

public class FileLoader implements FileListLoader {
    private Context context;
    private LoadCallback callback;
    private CompositeDisposable disposables;
    private FileCategoryHelper categoryHelper;

    /**
     * Only the id column is fetched, since queryMediaId needs nothing else.
     */
    private static final String[] ID_PROJECTION = new String[] {
            MediaStore.Files.FileColumns._ID
    };

    public FileLoader(Context context, LoadCallback callback) {
        this.context    = context;
        this.callback   = callback;
        this.categoryHelper = new FileCategoryHelper(this.context);
        disposables = new CompositeDisposable();
    }

    /**
     * clear disposes running loads but keeps the container usable for the next load.
     */
    private void clearTasks() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Unlike clearTasks, this leaves no container; later loads still run but are not tracked.
     */
    private void disposeAll() {
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.dispose();
            }
        }
        disposables = null;
    }

    private void loadDirectory(String path, final FileSortHelper sort) {
        // An empty path or a missing sort fails at once, on the caller's thread, without starting
        // a background thread.
        if (TextUtils.isEmpty(path) || sort == null) {
            if (callback != null)
                callback.onLoadFailed(new Throwable("Path == null."));
            return;
        }

        // Drops the previous load so its result can't overwrite this one.
        clearTasks();
        Disposable disposable = Observable.just(path)
                .subscribeOn(Schedulers.newThread())
                .map(new Function<String, ArrayList<FileInfoBean>>() {
                    @Override
                    public ArrayList<FileInfoBean> apply(String filePath){
                        File f = new File(filePath);

                        // A missing path or a regular file yields null, which the caller receives
                        // as onLoadFailed.
                        if (f.exists() && f.isDirectory()) {
                            Uri contentUri = MediaStore.Files.getContentUri("external");
                            ArrayList<FileInfoBean>  fileList = new ArrayList<FileInfoBean>();
                            // listFiles returns null when the directory can't be read, and that
                            // case is handled like a missing directory.
                            File[] files = f.listFiles(categoryHelper.getFilter());
                            if (files == null)
                                return null;

                            for (File currentFile : files){
                                String tPath = currentFile.getAbsolutePath();
                                if (TextUtils.isEmpty(tPath)) {
                                    continue;
                                }
                                // Keeps only paths for which FileInfoUtils.isNotSecureDir returns
                                // true, and of those only the visible ones.
                                if (!FileInfoUtils.isNotSecureDir(tPath)) {
                                    continue;
                                }
                                if (!FileInfoUtils.isVisiblePath(tPath)) {
                                    continue;
                                }
                                // buildFileInfo may return null, and such entries are dropped.
                                FileInfoBean entity = FileInfoUtils.buildFileInfo(currentFile, categoryHelper.getFilter(), false);
                                if (null != entity) {
                                    // Costs one MediaStore query per entry on this background
                                    // thread, so a large directory costs as many lookups as it has
                                    // entries.
                                    entity.dbId = queryMediaId(context, contentUri, tPath);
                                    fileList.add(entity);
                                }

                            }
                            // Sorted after filtering, with the comparator of the sort passed in,
                            // so each load uses the order that was current when it was called.
                            Collections.sort(fileList, sort.getComparator());
                            return fileList;
                        } else {
                            return null;
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<FileInfoBean>>() {
                    @Override
                    public void accept(ArrayList<FileInfoBean> fileList) {
                        if (fileList == null){
                            if (callback != null)
                                callback.onLoadFailed(new Throwable("fileList = null"));
                        }else{

                            if (callback != null)
                                callback.onFilesLoaded(fileList);
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Exceptions thrown inside the mapper also arrive here.
                    @Override
                    public void accept(Throwable throwable) {
                        if (callback != null)
                            callback.onLoadFailed(throwable);
                    }
                });

        // After destroy the container is null, so this load is not tracked.
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.add(disposable);
            }
        }
    }

    /**
     * Returns the _ID of the first row whose DATA column equals filePath exactly. It returns -1
     * when no row matches or the query gives no cursor; for example, a file the media scanner has
     * not indexed keeps dbId -1.
     */
    private long queryMediaId(Context context, Uri baseUri, String filePath) {

        ContentResolver cr = context.getContentResolver();
        String selection = StringUtils2.concat(MediaStore.Files.FileColumns.DATA, "=?");
        String[] args = {filePath};
        long rtnID = -1;
        Cursor c = cr.query(baseUri, ID_PROJECTION, selection, args, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int id_index = c.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    rtnID = c.getLong(id_index);
                }
            } catch (Exception e) {
                // A read error is printed, and the method returns whatever id was read before the
                // error, otherwise -1.
                e.printStackTrace();
            } finally {
                // Closed whether or not reading succeeded.
                c.close();
            }

        }
        return rtnID;
    }

    @Override
    public void destroy() {
        disposeAll();
        callback = null;
    }

    @Override
    public void loadPath(String path, FileSortHelper sort) {
        loadDirectory(path, sort);
    }
}

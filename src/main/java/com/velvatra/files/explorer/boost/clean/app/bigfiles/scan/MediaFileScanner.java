/*
 * Finds screenshot images through the MediaStore files table and delivers them as FileItem lists.
 * load disposes any earlier scan, then runs FileSource on an io thread. FileSource calls
 * queryFiles and wraps each FileBean in a FileItem, and the list or the error reaches the
 * ScanPresenter on the main thread. queryFiles is static, can also be called directly and returns
 * FileBean rows newest first. destroy cancels both subscriptions and drops the presenter.
 */
package com.velvatra.files.explorer.boost.clean.app.bigfiles.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;


public class MediaFileScanner implements FileScanner {
    private Disposable auxDisposable;
    private Disposable scanDisposable;
    /**
     * Set to null by destroy; every delivery checks it first.
     */
    private ScanPresenter callback;

    public MediaFileScanner(ScanPresenter presenter) {
        this.callback = presenter;
    }

    /**
     * Returns an empty or partial list instead of throwing: any exception is printed, and the rows
     * read so far are kept.
     */
    public static List<FileBean> queryFiles(Context context, FileCategoryHelper.FileCategory category, boolean justRecent) {
        List<FileBean> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] columns = {
                    MediaStore.Files.FileColumns.DATA,//文件名对应属性
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns._ID};
            // Limits the rows to image MIME types.
            String selection = buildSelection(category).toString();
            //媒体类
            Uri uri = MediaStore.Files.getContentUri("external");
            // With justRecent, a limit query parameter is added to the URI, and the rows still
            // come in the sort order below.
            if (justRecent) {
                uri = uri.buildUpon().appendQueryParameter("limit", "5").build();
            }
            // Descending DATE_MODIFIED puts the newest files first.
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
            cursor = context.getContentResolver().query(uri, columns, selection, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final FileBean bean = new FileBean();
                    // The path is set before the checks, so a skipped row just leaves this bean
                    // unused.
                    bean.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                    String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    // For example, /sdcard/Pictures/Screenshots/a.png gives parentFolder
                    // /sdcard/Pictures/Screenshots and folderName Screenshots. A missing path or
                    // one without a separator is skipped, and the loop goes on with later rows.
                    if (dataPath == null || dataPath.lastIndexOf(File.separator) < 0) {
                        continue;
                    }
                    String parentFolder = dataPath.substring(0, dataPath.lastIndexOf(File.separator));
                    String folderName = parentFolder.substring(parentFolder.lastIndexOf(File.separator) + 1);
                    // Only rows in folders that FileUtils.isScreenshotFolder accepts are kept;
                    // content URIs in the DATA column are dropped.
                    if (dataPath.startsWith("content://") || !FileUtils.isScreenshotFolder(parentFolder, folderName)) {
                        continue;
                    }
                    bean.setDbId(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                    bean.setName(app.util.FileUtils.getFileNameFromPath(bean.getPath()));
                    bean.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                    bean.setDataModified(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)));
                    // Each bean starts unchecked and is tagged with the category the caller
                    // passed.
                    bean.setChecked(false);
                    bean.setFileType(category);
                    result.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released on the exception path too.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static StringBuilder buildSelection(FileCategoryHelper.FileCategory category) {
        StringBuilder selection = new StringBuilder();
        selection.append("MIME_TYPE LIKE 'image/%'");
        return selection;
    }

    /**
     * 开启扫描
     */
    private void loadBigFiles(Context context) {
        // Cancelling the previous scan first means a repeated load delivers only the newest
        // result.
        disposeScan();

        FileSource source = new FileSource(context);
        // This category reaches queryFiles and is stored on every bean.
        source.setCategory(FileCategoryHelper.FileCategory.Picture);

        //列表正式数据
        scanDisposable = Observable.create(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileItem>>() {
                    @Override
                    public void accept(List<FileItem> items) {
                        // Runs on the main thread because of observeOn.
                        if (callback != null) {
                            callback.onLoaded(items);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (callback != null) {
                            callback.onError(throwable);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        disposeScan();
        disposeAuxiliary();
        callback = null;
    }

    @Override
    public void load(Context context) {
        loadBigFiles(context);
    }

    void disposeAuxiliary() {
        if (auxDisposable != null && !auxDisposable.isDisposed()) {
            auxDisposable.dispose();
        }
    }

    /**
     * Does nothing when no scan has started or it is already disposed.
     */
    void disposeScan() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
    }

    /**
     * Runs the query when subscribed. It holds the context weakly; if the context has been
     * collected by then, it emits an empty list rather than an error.
     */
    private static class FileSource implements ObservableOnSubscribe<List<FileItem>> {
        private WeakReference<Context> contextRef;
        private FileCategoryHelper.FileCategory category = FileCategoryHelper.FileCategory.All;

        FileSource(Context context) {
            contextRef = new WeakReference<>(context);
        }

        FileSource setCategory(FileCategoryHelper.FileCategory category) {
            this.category = category;
            return this;
        }

        @Override
        public void subscribe(ObservableEmitter<List<FileItem>> emitter) {
            Context context = contextRef.get();
            List<FileItem> result = new ArrayList<>();
            if (context != null) {
                List<FileBean> beans = queryFiles(contextRef.get(), category, false);
                for (FileBean bean : beans) {
                    result.add(new FileItem(bean));
                }
            }
            // One list is emitted, followed by completion, so onLoaded runs once per load.
            emitter.onNext(result);
            emitter.onComplete();
        }
    }

}

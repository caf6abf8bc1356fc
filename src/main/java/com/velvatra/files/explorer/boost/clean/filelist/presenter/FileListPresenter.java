/*
 * Loads the media files of one category from MediaStore on a background task and shows them
 * through a FileListView. Callers set the category helper and the category, then call loadFiles or
 * refresh. Each call cancels any running load before starting a new one, so only the latest query
 * reaches the view. The background task turns each cursor row into a FileInfoBean, dropping rows
 * without a usable file path, and onPostExecute hands the list to onEvent. The sort helper chosen
 * through setSortMethod is read by each query, and destroy cancels work and detaches the view so
 * late results are dropped.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import android.database.Cursor;
import android.provider.MediaStore;

import com.velvatra.files.explorer.boost.clean.feature.filelist.util.FileInfoUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;
import com.velvatra.files.explorer.boost.clean.utils.asynctask.AsyncTaskEx;
import com.velvatra.files.explorer.boost.clean.utils.asynctask.AsyncTaskExecutor;

import java.util.ArrayList;
import java.util.List;

import app.util.FileUtils;

public class FileListPresenter {
    private FileCategoryHelper.FileCategory category;
    private FileCategoryHelper categoryHelper;
    private FileSortHelper sortHelper;
    private FileListView view;

    /**
     * Created on the first load and reused afterwards; destroy sets it back to null.
     */
    private AsyncTaskExecutor loadTask = null;
    public FileListPresenter(FileListView view) {
        this.view = view;
        sortHelper = new FileSortHelper();
    }

    public void destroy() {
        if (loadTask != null) {
            loadTask.cancelAll(true);
            loadTask = null;
        }

        this.view = null;
    }

    public FileSortHelper.SortMethod getSortMethod() {
        return sortHelper.getSortMethod();
    }

    public void refresh(){
        loadFiles();
    }

    public void loadFiles() {

        if (loadTask == null) {
            loadTask = new AsyncTaskExecutor();
        }
        // Cancels any earlier load before this one starts; without it two loads could finish out
        // of order and the older list could replace the newer one.
        loadTask.cancelAll(true);

        AsyncTaskEx<Void, Void, List<FileInfoBean> > load_task = new AsyncTaskEx<Void, Void, List<FileInfoBean> >() {
            // Belongs to this one task, so the rows of a cancelled task never mix with those of a
            // new one.
            List<FileInfoBean> file_data_list = new ArrayList<>();

            @Override
            public List<FileInfoBean> doInBackground(Void... arg0) {

                Cursor cursor = null;
                try {

                    // Local copy of the category, read once per task, that picks the per-category
                    // columns below.
                    FileCategoryHelper.FileCategory file_category = category;
                    // The query asks for the sort the user chose, so a reload keeps it.
                    cursor = categoryHelper.query(category, sortHelper.getSortMethod());
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            FileInfoBean fileInfo = new FileInfoBean();
                            fileInfo.dbId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            fileInfo.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

                            // skip entries whose path is a content URI
                            if (fileInfo.filePath == null || fileInfo.filePath.startsWith("content://"))
                                continue;
                            // Rows whose file no longer exists on disk are skipped, so stale index
                            // entries are not listed.
                            if (!FileUtils.existsPath(fileInfo.filePath))
                                continue;

                            fileInfo.fileName = FileInfoUtils.getFileName(fileInfo.filePath);
                            fileInfo.fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                            fileInfo.ModifiedDate = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                            fileInfo.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                            // Extra columns depend on the category: videos get bucket, album and
                            // duration; music gets only duration; pictures and GIFs get only
                            // bucket; other categories keep just the common fields.
                            switch (file_category) {
                                case Video:
                                    fileInfo.bucketId = cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                                    fileInfo.bucketDisplayName = cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                                    fileInfo.album = cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Video.VideoColumns.ALBUM));
                                    fileInfo.duration = cursor.getLong(cursor
                                            .getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                                    break;

                                case Music:
                                    fileInfo.duration = cursor.getLong(cursor
                                            .getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                                    break;
                                case Picture:
                                case GIF:

                                    fileInfo.bucketId = cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                                    fileInfo.bucketDisplayName = cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                                    break;
                                default:
                                    break;
                            }

                            file_data_list.add(fileInfo);
                        }
                    }

                } catch (Exception e) {
                    // Any query or read failure is printed, and the rows gathered so far are still
                    // returned, so a failure shows up as a shorter or empty list.
                    e.printStackTrace();
                } finally {

                    // Closed on every path, including after an exception.
                    if (cursor != null)
                        cursor.close();
                }
                return file_data_list;
            }

            @Override
            public void onPostExecute(List<FileInfoBean>  result){
                super.onPostExecute(result);
                // The result goes to this presenter's own screen, even when it is empty.
                onEvent(result);
            }
        };

        // Runs through the executor so a later cancelAll can stop it.
        loadTask.execute(load_task);
    }

    /**
     * Only stores the order; call refresh so the next query uses it.
     */
    public void setSortMethod(FileSortHelper.SortMethod sort) {
        if (sortHelper.getSortMethod() != sort) {
            sortHelper.setSortMethod(sort);
        }
    }

    /**
     * Read when a load runs, so set it before loadFiles.
     */
    public void setCategory(FileCategoryHelper.FileCategory category) {
        this.category = category;
    }

    public void setCategoryHelper(FileCategoryHelper helper) {
        categoryHelper = helper;
    }

    /**
     * Uses the view directly, so call it only before destroy.
     */
    public void notifySortChanged() {
        view.onSortChanged(sortHelper);
    }

    /**
     * Runs from onPostExecute, so the view methods below are called on the main thread.
     */
    public void onEvent(List<FileInfoBean> file_data_list){
        // A null view means destroy already ran, so the result is dropped.
        if (view == null){
            return;
        }
        // A null or empty list shows the empty state instead of a list.
        if (file_data_list == null || file_data_list.isEmpty()){
            view.showEmpty();
            return;
        }
        view.showLoading();

        view.showFiles(file_data_list);
    }
}

/*
 * Queries the external MediaStore files table through a CursorLoader for media, APK, archive and
 * document entries of positive size, newest modified first, with a limit parameter of 800. When
 * the cursor arrives, an io thread turns its rows into FileInfoBeans, keeping existing
 * non-directory files whose MIME type agrees with the stored media type, and then groups them into
 * FileGroupNodes by date group and category. The nodes and the flat bean list reach the callback
 * on the main thread. A null cursor, no kept rows or an error in the scan chain deliver empty
 * lists instead. Pending work sits in a CompositeDisposable that each stage clears and destroy
 * disposes.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.feature.filelist.util.MimeTypes;
import com.velvatra.files.explorer.boost.clean.util.file.group.DateGrouperImpl;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.DateGroup;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.StringUtils2;

public class MediaFileLoader implements Releasable, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Projection for queryDuration, which reads the single duration column by this name.
     */
    private static final String[] durationColumns = {"duration"};
    /**
     * The row scan reads indices 0 to 6 by position, so reordering these entries changes which
     * value lands in which bean field. Index 4 is also the sort column passed by refresh.
     */
    private static final String[] mediaColumns = {
            "_id",
            "_data",
            "mime_type",
            "_size",
            "date_modified",
            "_display_name",
            "media_type",
            "title"
    };
    private Context context;
    private TreeNodeBuilder callback;
    /**
     * Taken from the activity in the constructor and used with the fixed loader id 100 throughout.
     */
    private LoaderManager loaderManager;
    /**
     * disposeSubscriptions sets this to null, and after that the null checks keep new chains from
     * being added to it.
     */
    private CompositeDisposable disposables;
    /**
     * Built once when the class loads. The outer parentheses group every OR term, so the trailing
     * size test applies to all of them and zero-byte entries are excluded whatever their type.
     */
    private static final String selectionClause =
            "(MIME_TYPE LIKE 'image/%' OR MIME_TYPE LIKE 'video/%' OR MIME_TYPE LIKE 'audio/%' " +
                    "OR _data LIKE '%.apk' OR " + buildCategorySelection() + " OR " +
                    buildDocumentSelection() + ")AND _size > 0 ";

    /**
     * The context is cast to AppCompatActivity to reach its loader manager, so any other Context
     * type throws ClassCastException here.
     */
    public MediaFileLoader(Context context2, TreeNodeBuilder treeNodeBuilder) {
        this.context = context2;
        this.callback = treeNodeBuilder;
        this.loaderManager = ((AppCompatActivity) context2).getSupportLoaderManager();
        this.disposables = new CompositeDisposable();
    }

    /**
     * Runs when loader 100 finishes. It parses off the main thread and then either builds nodes or
     * reports an empty result.
     */
    private void loadFromCursor(Cursor cursor) {
        if (cursor == null) {
            notifyEmpty();
            return;
        }
        // Cancels any earlier parse or grouping chain that is still running, so only the newest
        // cursor's result reaches the callback.
        clearDisposables();
        Disposable fileListFlowable =
                Observable.just(cursor).subscribeOn(Schedulers.io())
                        .map(new Function<Cursor, ArrayList<FileInfoBean>>() {
                            @Override
                            public ArrayList<FileInfoBean> apply(Cursor cursor) {
                                ArrayList<FileInfoBean> arrayList = new ArrayList<>();
                                if (cursor != null) {
                                    try {
                                        // moveToFirst is false on an empty cursor, which skips the
                                        // loop. Otherwise moveToPrevious steps back before row 0,
                                        // so the first moveToNext lands on row 0 and no row is
                                        // skipped.
                                        if (cursor.moveToFirst()) {
                                            cursor.moveToPrevious();
                                            while (cursor.moveToNext()) {
                                                try {
                                                FileInfoBean fileInfoBean = new FileInfoBean();
                                                fileInfoBean.dbId = cursor.getLong(cursor.getColumnIndex(MediaFileLoader.mediaColumns[0]));
                                                fileInfoBean.filePath = cursor.getString(cursor.getColumnIndex(MediaFileLoader.mediaColumns[1]));
                                                // Entries whose stored path is a content URI have no
                                                // file to check, so they are left out and the loop
                                                // moves to the next row.
                                                if (fileInfoBean.filePath.startsWith("content://")) {
                                                    continue;
                                                } else {
                                                    fileInfoBean.mimeType = cursor.getString(cursor.getColumnIndex(MediaFileLoader.mediaColumns[2]));
                                                    String mediaType = cursor.getString(cursor.getColumnIndex(MediaFileLoader.mediaColumns[6]));
                                                    // Besides filtering, this fills in the duration for
                                                    // video and audio entries before size, date and name
                                                    // are read.
                                                    if (MediaFileLoader.matchesCategory(MediaFileLoader.this.context, fileInfoBean, mediaType)) {
                                                        fileInfoBean.fileSize = cursor.getLong(cursor.getColumnIndex(MediaFileLoader.mediaColumns[3]));
                                                        fileInfoBean.ModifiedDate = cursor.getLong(cursor.getColumnIndex(MediaFileLoader.mediaColumns[4]));
                                                        String displayName = cursor.getString(cursor.getColumnIndex(MediaFileLoader.mediaColumns[5]));
                                                        // An empty display name falls back to the last part
                                                        // of the path, so every kept bean has a file name.
                                                        if (TextUtils.isEmpty(displayName)) {
                                                            displayName = FileUtils.getFileName(fileInfoBean.filePath);
                                                        }
                                                        fileInfoBean.fileName = displayName;
                                                        arrayList.add(fileInfoBean);
                                                    }
                                                }
                                                } catch (Exception rowError) {
                                                    // A row that fails, such as one with a null path
                                                    // or a non-numeric media type, is skipped.
                                                    rowError.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any other exception ends the scan. The rows parsed so far
                                        // are still returned.
                                        e.printStackTrace();
                                    }
                                }
                                return arrayList;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArrayList<FileInfoBean>>() {
                            @Override
                            public void accept(ArrayList<FileInfoBean> arrayList) {
                                // buildNodes is reached only with at least one bean. An empty scan
                                // goes straight to notifyEmpty.
                                if (arrayList.size() > 0) {
                                    MediaFileLoader.this.buildNodes(arrayList);
                                } else {
                                    MediaFileLoader.this.notifyEmpty();
                                }
                                // Destroying loader 100 after delivery makes the next refresh
                                // create a new loader and run a new query, instead of reusing this
                                // one's finished data.
                                if (MediaFileLoader.this.loaderManager != null) {
                                    MediaFileLoader.this.loaderManager.destroyLoader(100);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable th) {
                                // An error in the chain still gives the consumer a callback, in
                                // the form of empty lists.
                                MediaFileLoader.this.notifyEmpty();
                            }
                        });
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.add(fileListFlowable);
        }
    }

    /**
     * Packs the query into a Bundle under the keys URI, COLUMNS, SELECTION, SELECTION_ARGS and
     * SORT_ORDER, which onCreateLoader reads back. If the loader manager is null, no query starts
     * and no callback follows.
     */
    private void initLoader(int loaderId, Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder, LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks) {
        Bundle bundle = new Bundle();
        bundle.putString("URI", uri.toString());
        bundle.putStringArray("COLUMNS", projection);
        bundle.putString("SELECTION", selection);
        bundle.putStringArray("SELECTION_ARGS", selectionArgs);
        bundle.putString("SORT_ORDER", sortOrder);
        if (this.loaderManager != null) {
            this.loaderManager.initLoader(loaderId, bundle, loaderCallbacks);
        }
    }

    /**
     * Rejects a null bean, an empty path or media type, a missing file or a directory. Then the
     * MIME type decides: "image" needs media type 1, "video" needs 3 and "audio" needs 2, while
     * any other or null MIME type passes. For example, video/mp4 with media type "3" passes but
     * with "0" fails, and both cases first run a duration query.
     */
    public static boolean matchesCategory(Context context2, FileInfoBean fileInfoBean, String mediaType) {
        if (fileInfoBean == null || TextUtils.isEmpty(fileInfoBean.filePath) || TextUtils.isEmpty(mediaType)) {
            return false;
        }
        File file = new File(fileInfoBean.filePath);
        if (!file.exists() || file.isDirectory()) {
            return false;
        }
        // Throws NumberFormatException on a non-numeric value, which skips the row in the caller's scan.
        int parseInt = Integer.parseInt(mediaType);
        // The image test comes first, so a MIME type containing "image" never reaches the video or
        // audio branch.
        if (fileInfoBean.mimeType != null) {
            if (fileInfoBean.mimeType.contains("image")) {
                return parseInt == 1;
            }
            if (fileInfoBean.mimeType.contains("video")) {
                fileInfoBean.duration =
                        queryDuration(context2, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileInfoBean.filePath);
                // queryDuration returns -1 when it finds no value, and that is stored as 0 so
                // callers see a non-negative duration.
                if (fileInfoBean.duration == -1) {
                    fileInfoBean.duration = 0;
                }
                return parseInt == 3;
            } else if (fileInfoBean.mimeType.contains("audio")) {
                fileInfoBean.duration =
                        queryDuration(context2, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, fileInfoBean.filePath);
                if (fileInfoBean.duration == -1) {
                    fileInfoBean.duration = 0;
                }
                return parseInt == 2;
            }
        }
        return true;
    }

    /**
     * Looks up the duration column for the row whose _data equals the path, with the path bound as
     * a selection argument. It returns the first row's value, or -1 when there is no cursor, no
     * row or a read error. The cursor is closed in every case that produced one.
     */
    static long queryDuration(Context context2, Uri uri, String filePath) {
        ContentResolver contentResolver = context2.getContentResolver();
        String[] columns = durationColumns;
        Cursor query = contentResolver.query(uri, columns, StringUtils2.concat("_data", "=?"),
                new String[]{filePath}, null);
        long duration = -1;
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    duration = query.getLong(query.getColumnIndex(columns[0]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }
        return duration;
    }

    private void buildNodes(ArrayList<FileInfoBean> arrayList) {
        clearDisposables();
        // Kept under a final name so the subscriber can send the full flat bean list along with
        // the grouped nodes.
        final ArrayList<FileInfoBean> arrayList2 = arrayList;
        Function<ArrayList<FileInfoBean>, ArrayList<BaseNode>> nodeMapper =
                new Function<ArrayList<FileInfoBean>, ArrayList<BaseNode>>() {
            // Builds at most 20 groups, each holding consecutive files with the same date key and category
            @Override
            public ArrayList<BaseNode> apply(ArrayList<FileInfoBean> arrayList) {
                int i;
                ArrayList<BaseNode> arrayList2 = new ArrayList<>();
                DateGrouperImpl dateGrouper = new DateGrouperImpl();
                FileCategoryHelper fileCategoryHelper =
                        new FileCategoryHelper(FileApplication.getInstance());
                int size = 0;
                // size holds the index of the first bean not yet grouped. Each pass builds one
                // group starting there, so beans after the twentieth group are missing from the
                // nodes but still in the flat list.
                for (int i2 = 0; i2 < 20; i2++) {
                    // Continues while ungrouped beans remain and otherwise returns the groups
                    // built so far. The empty-list branch is not reached from loadFromCursor.
                    if (arrayList.size() - 1 < 0 || size <= arrayList.size() - 1) {
                        FileGroupNode fileGroupNode = new FileGroupNode("", 0);
                        int i4 = size;
                        // Extends the current group while beans keep the same date group and
                        // category. For example, date groups A, A, A, B with categories Picture,
                        // Picture, Video, Video give groups of 2, 1 and 1.
                        while (true) {
                            if (i4 < arrayList.size()) {
                                FileItemNode fileItemNode =
                                        new FileItemNode(arrayList.get(i4));
                                fileItemNode.setParent(fileGroupNode);
                                // The first bean of a group sets its category, date group, title
                                // and icon. Later beans are only compared against them.
                                if (!fileGroupNode.hasSubItem()) {
                                    fileGroupNode.addChild(fileItemNode);
                                    FileInfoBean fileInfoBean = fileItemNode.fileInfo;
                                    FileCategoryHelper.FileCategory category =
                                            FileCategoryHelper.getCategory(fileInfoBean.filePath,
                                                    fileInfoBean.mimeType);
                                    fileGroupNode.setCategory(category);
                                    fileGroupNode.setDateGroup(
                                            DateGroup.fromTime(dateGrouper, fileItemNode.fileInfo.ModifiedDate));
                                    // getCategoryNameRes takes no argument, so the category must
                                    // be selected on the helper first or the title would come from
                                    // the wrong category.
                                    fileCategoryHelper.selectCategory(category);
                                    fileGroupNode.title =
                                            FileApplication.getInstance().getString(fileCategoryHelper.getCategoryNameRes());
                                    FileInfoBean fileInfoBean2 = fileItemNode.fileInfo;
                                    fileGroupNode.iconRes =
                                            FileIconHelper.getIconRes(FileCategoryHelper.getCategory(fileInfoBean2.filePath, fileInfoBean2.mimeType));
                                    if (category == FileCategoryHelper.FileCategory.Picture
                                            || category == FileCategoryHelper.FileCategory.GIF) {
                                        fileGroupNode.setLimitPictures(true);
                                    }
                                } else {
                                    DateGroup of = DateGroup.fromTime(dateGrouper, fileItemNode.fileInfo.ModifiedDate);
                                    // Breaking here leaves i4 on this bean, so it starts the next
                                    // group.
                                    if (!of.equals(fileGroupNode.getDateGroup())) {
                                        break;
                                    }
                                    List<BaseNode> childNode = fileGroupNode.getChildNode();
                                    FileInfoBean fileInfoBean3 =
                                            ((FileItemNode) childNode.get(childNode.size() - 1)).fileInfo;
                                    FileCategoryHelper.FileCategory category2 =
                                            FileCategoryHelper.getCategory(fileInfoBean3.filePath, fileInfoBean3.mimeType);
                                    FileInfoBean fileInfoBean4 = fileItemNode.fileInfo;
                                    // Compares against the last child added, which has the same
                                    // category as the first child, since every child added after
                                    // it matched.
                                    if (category2 == FileCategoryHelper.getCategory(fileInfoBean4.filePath, fileInfoBean4.mimeType)) {
                                        fileGroupNode.addChild(fileItemNode);
                                    } else {
                                        break;
                                    }
                                }
                                i4++;
                            } else {
                                break;
                            }
                        }
                        arrayList2.add(fileGroupNode);
                        i = i4;
                        // Moves the start of the next group to the first bean this group did not
                        // take.
                        size = i;
                    } else {
                        return arrayList2;
                    }
                }
                return arrayList2;
            }
        };
        Disposable compositeDisposable =
                Observable.just(arrayList).subscribeOn(Schedulers.io())
                        .map(nodeMapper).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArrayList<BaseNode>>() {
                            @Override
                            public void accept(ArrayList<BaseNode> arrayList) {
                                if (MediaFileLoader.this.callback != null) {
                                    // The callback is nulled by destroy, so results that arrive
                                    // after it are dropped here.
                                    MediaFileLoader.this.callback.populateNodes(arrayList, arrayList2);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // A grouping error calls no callback at all, unlike the scan's error
                            // path, which reports empty lists.
                            @Override
                            public void accept(Throwable th) {
                            }
                        });
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.add(compositeDisposable);
        }
    }

    /**
     * Joins one mime_type equality term per archive type plus a .rar path test. With types t1 and
     * t2 the result is "(mime_type=='t1') OR (mime_type=='t2') OR (_data LIKE '%.rar')".
     */
    private static String buildCategorySelection() {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = MimeTypes.archiveMimeTypes.iterator();
        while (it.hasNext()) {
            sb.append("(mime_type=='" + it.next() + "') OR ");
        }
        sb.append("(_data LIKE '%.rar') OR ");
        // Cutting just after the last closing parenthesis removes the trailing " OR ", so the
        // fragment can sit between other OR terms.
        String sb2 = sb.substring(0, sb.lastIndexOf(")") + 1);
        return sb2;
    }

    /**
     * Same pattern as buildCategorySelection, using the document MIME types plus .docx and .xlsx
     * path tests.
     */
    public static String buildDocumentSelection() {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = MimeTypes.documentMimeTypes.iterator();
        while (it.hasNext()) {
            sb.append("(mime_type=='" + it.next() + "') OR ");
        }
        sb.append("(_data LIKE '%.docx') OR ");
        sb.append("(_data LIKE '%.xlsx') OR ");
        String sb2 = sb.substring(0, sb.lastIndexOf(")") + 1);
        return sb2;
    }

    /**
     * Sends the same empty list as both the node list and the bean list.
     */
    void notifyEmpty() {
        ArrayList arrayList = new ArrayList();
        if (this.callback != null) {
            this.callback.populateNodes(arrayList, arrayList);
        }
    }

    /**
     * Stops the query, cancels any parse or grouping still running and drops the callback. After
     * this, refresh still calls initLoader, but results can no longer reach a consumer.
     */
    @Override
    public void destroy() {
        if (this.loaderManager != null) {
            this.loaderManager.destroyLoader(100);
        }
        disposeSubscriptions();
        this.callback = null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Only loader 100, the one started by refresh, is handled, and loadFromCursor treats a
        // null cursor as empty.
        if (loader.getId() == 100) {
            loadFromCursor(cursor);
        }
    }

    /**
     * Starts or reuses loader 100 on the external files URI, with the selection clause and a
     * date_modified sort that onCreateLoader turns into descending order.
     */
    @Override
    public void refresh() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        if (contentUri == null) {
            notifyEmpty();
            return;
        }
        initLoader(100, contentUri.buildUpon().appendQueryParameter("limit", "800").build(),
                mediaColumns, selectionClause, null, mediaColumns[4], this
        );
    }

    /**
     * clear cancels the tracked chains but leaves the container usable for the next one.
     * disposeSubscriptions below, by contrast, retires the container for good.
     */
    void clearDisposables() {
        if (this.disposables != null) {
            this.disposables.clear();
        }
    }

    void disposeSubscriptions() {
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
        this.disposables = null;
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new CursorLoader(this.context, Uri.parse(bundle.getString("URI")),
                bundle.getStringArray("COLUMNS"), bundle.getString("SELECTION"),
                bundle.getStringArray("SELECTION_ARGS"), bundle.getString("SORT_ORDER") + " DESC");
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}

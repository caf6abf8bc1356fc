/*
 * Finds large media files through the MediaStore content provider and reports them to a presenter.
 * There are four CategoryScanner sources, for pictures, videos, music and documents. Each runs
 * queryFiles with a size floor taken from buildSelection. They are chained so that results reach
 * the main thread one category at a time, as pairs of category ordinal and rows. computeSize later
 * totals the bytes and the row count of the loaded categories and stores both in preferences. Each
 * job keeps its Disposable, so a new call or destroy cancels the earlier run, and destroy also
 * drops the presenter so late callbacks are ignored.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.util.Pair;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.MediaFileLoader;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileCategoryItem;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import app.util.FileUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BigFileModelImpl implements BigFileModel {
    /**
     * Receives scan results. destroy sets it to null, and every callback checks for that and skips
     * the call.
     */
    private BigFilePresenter presenter;
    /**
     * Handle of the running scan. Each startScan disposes the old handle before replacing it.
     */
    private Disposable scanDisposable;
    /**
     * Handle of the running size job. computeSize disposes the old handle before replacing it.
     */
    private Disposable sizeDisposable;
    public BigFileModelImpl(BigFilePresenter presenter){
        this.presenter=presenter;
    }
    /**
     * Emission source for one category. It queries matching files on the subscribing thread, emits
     * exactly one pair of category ordinal and rows, then completes.
     */
    private static class CategoryScanner implements ObservableOnSubscribe<Pair<Integer, List<FileItem>>> {
        private FileCategoryHelper.FileCategory category = FileCategoryHelper.FileCategory.All;
        /**
         * Held weakly so a pending scan does not keep the context alive. If the context has been
         * collected, the scanner emits an empty list.
         */
        private WeakReference<Context> contextRef;
        CategoryScanner(Context context) {
            this.contextRef = new WeakReference<>(context);
        }
        /**
         * Returns this so calls can be chained. It must be called before subscription, because
         * subscribe reads category.
         */
        private CategoryScanner setCategory(FileCategoryHelper.FileCategory category) {
            this.category = category;
            return this;
        }
        public void subscribe(ObservableEmitter<Pair<Integer, List<FileItem>>> e) {
            Context context = contextRef.get();
            List<FileItem> files = new ArrayList<>();
            if (context != null) {
                for (FileBean file : queryFiles(contextRef.get(),category,false)) {
                    files.add(new FileItem(file));
                }
            }
            // Emitted even when the context is gone or the query returned nothing, so the consumer
            // gets one result per category. The ordinal, not a list position, tells which category
            // it is.
            e.onNext(new Pair<>(this.category.ordinal(), files));
            e.onComplete();
        }
    }


    /**
     * Queries MediaStore Files on the external volume and turns each row into a FileBean tagged
     * with the requested category. Any exception is printed and the rows gathered so far are
     * returned, so a failure gives a partial or empty list, never null. query5 appends a limit=5
     * parameter to the URI; CategoryScanner always passes false.
     */
    public static List<FileBean> queryFiles(Context context, FileCategoryHelper.FileCategory category,boolean query5) {
        Cursor c = null;
        List<FileBean> list = new ArrayList<>();
        String[] columns = { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,MediaStore.Files.FileColumns._ID };
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            if(query5){
                contentUri=contentUri.buildUpon().appendQueryParameter("limit","5").build();
            }
            // Descending modification time puts the most recently changed files first.
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED +" desc";
            c = context.getContentResolver().query(contentUri, columns, buildSelection(category).toString(), null, sortOrder);
            if (c != null) {
                while (c.moveToNext()) {
                    FileBean item = new FileBean();
                    item.setPath(c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                    // Rows with no path, or whose DATA holds a content URI instead of a path, are
                    // skipped, because the name below is derived from the path.
                    if (item.getPath() == null || item.getPath().startsWith("content://")) {
                        continue;
                    }
                    item.setDbId(c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                    item.setName(FileUtils.getFileNameFromPath(item.getPath()));
                    item.setSize(c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                    item.setDataModified(c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)));
                    // Every row starts unselected.
                    item.setChecked(false);
                    item.setFileType(category);
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal path and the
            // exception path.
            if (c != null) {
                c.close();
            }
        }
        return list;
    }
    /**
     * Builds the WHERE clause from a MIME or document match plus a minimum size in bytes. The
     * floors are 1048576 (1 MiB) for pictures, 3145728 (3 MiB) for music and documents, and
     * 5242880 (5 MiB) for video. For Video the clause reads MIME_TYPE LIKE 'video/%' AND _size >=
     * 5242880.
     */
    private static StringBuilder buildSelection(FileCategoryHelper.FileCategory category) {
        StringBuilder selection = new StringBuilder();
        switch (category) {
            case Doc:
                // The parentheses make the size test apply to the whole document expression, which
                // matters if that expression joins alternatives with OR.
                selection.append("(");
                selection.append(MediaFileLoader.buildDocumentSelection());
                selection.append(")");
                selection.append(" AND ");
                selection.append(MediaStore.Files.FileColumns.SIZE).append(" >= ").append(3145728L);
                return selection;
            case Music:
                selection.append("MIME_TYPE").append(" LIKE 'audio/%'").append(" AND ")
                        .append(MediaStore.Files.FileColumns.SIZE).append(" >= ").append(3145728L);
                return selection;
            case Picture:
                selection.append("MIME_TYPE").append(" LIKE 'image/%'")
                        .append(" AND ").append(MediaStore.Files.FileColumns.SIZE).append(" >= ").append(1048576L);
                return selection;
            case Video:
                selection.append("MIME_TYPE").append(" LIKE 'video/%'")
                        .append(" AND ").append(MediaStore.Files.FileColumns.SIZE).append(" >= ").append(5242880L);
                return selection;
        }
        // other categories match nothing
        selection.append(MediaStore.Files.FileColumns.SIZE).append(" < ").append(0);
        return selection;
    }

    /**
     * Builds the four header rows in the same order startScan queries them: Picture, Video, Music,
     * Doc. Titles come from string resources, so the context must be able to resolve them.
     */
    public static List<FileCategoryItem> createCategories(Context context){
        List<FileCategoryItem> categories=new ArrayList<>(4);
        categories.add(new FileCategoryItem(context.getString(R.string.picture),FileCategoryHelper.FileCategory.Picture));
        categories.add(new FileCategoryItem(context.getString(R.string.video),FileCategoryHelper.FileCategory.Video));
        categories.add(new FileCategoryItem(context.getString(R.string.music),FileCategoryHelper.FileCategory.Music));
        categories.add(new FileCategoryItem(context.getString(R.string.document),FileCategoryHelper.FileCategory.Doc));
        return categories;
    }

    /**
     * Cancels any earlier scan first, so it stops delivering results before the new one starts.
     */
    private void startScan(Context context){
        disposeScanTask();
        CategoryScanner pictureThumbScanner = new CategoryScanner(context);
        pictureThumbScanner.setCategory(FileCategoryHelper.FileCategory.Picture);
        Observable<Pair<Integer,List<FileItem>>> task1 = Observable.create(pictureThumbScanner);

        CategoryScanner videoThumbScanner = new CategoryScanner(context);
        videoThumbScanner.setCategory(FileCategoryHelper.FileCategory.Video);
        Observable<Pair<Integer, List<FileItem>>> task2  = Observable.create(videoThumbScanner);

        CategoryScanner musicThumbScanner = new CategoryScanner(context);
        musicThumbScanner.setCategory(FileCategoryHelper.FileCategory.Music);
        Observable<Pair<Integer, List<FileItem>>> task3  = Observable.create(musicThumbScanner);

        CategoryScanner docThumbScanner = new CategoryScanner(context);
        docThumbScanner.setCategory(FileCategoryHelper.FileCategory.Doc);
        Observable<Pair<Integer, List<FileItem>>>  task4= Observable.create(docThumbScanner);

        // concat subscribes to each source only after the previous one completes. The four queries
        // therefore run one after another on an io thread and emit in Picture, Video, Music, Doc
        // order, with results delivered on the main thread. An error ends the chain, so later
        // categories are not emitted and the completion Action does not run.
        scanDisposable=Observable.concat(task1,task2,task3,task4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Integer, List<FileItem>>>() {
                    @Override
                    public void accept(Pair<Integer, List<FileItem>> pair) {
                        if(presenter!=null){
                            presenter.onCategoryLoaded(pair);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable)  {
                        if (presenter != null) {
                            presenter.onError(throwable);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run()  {
                        if(presenter!=null){
                            presenter.onComplete();
                        }
                        disposeScanTask();
                    }
                });
    }

    @Override
    public void destroy() {
        // Both jobs are cancelled before presenter is cleared. With presenter null, any callback
        // already queued on the main thread does nothing.
        disposeScanTask();
        disposeSizeTask();
        presenter=null;
    }

    @Override
    public void scan(Context context) {
        startScan(context);
    }

    @Override
    public void computeSize(List<FileCategoryItem> categories) {
        // Cancels an earlier size job so only results for the latest list are stored.
        disposeSizeTask();
        sizeDisposable=Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) {
                // Sums the sizes of FileItem children across all categories on a computation
                // thread; headers with null or empty children add nothing. For example, picture
                // rows of 2 MiB and 3 MiB plus one 10 MiB video give 15728640.
                long size=0;
                for (FileCategoryItem category:categories){
                    if(category.getChildNode()!=null&&!category.getChildNode().isEmpty()){
                        for (BaseNode node:category.getChildNode()){
                            if(node instanceof FileItem){
                                size+=((FileItem) node).file.getSize();
                            }
                        }
                    }
                }
                emitter.onNext(size);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Stores the byte total, then counts child nodes per category on the main
                        // thread; for the example above the saved count is 3. The count includes
                        // every child node, while the size counts only FileItem nodes.
                        PreferenceStore.getInstance().putLong("pref_big_file_size",aLong);
                        int total=0;
                        for (FileCategoryItem category:categories){
                            if(category.getChildNode()!=null&&!category.getChildNode().isEmpty()){
                                total+=category.getChildNode().size();
                            }
                        }
                        PreferenceStore.getInstance().putLong("pref_big_file_count",total);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored, so nothing is stored if the sum fails.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }, new Action() {
                    @Override
                    public void run() {
                        disposeSizeTask();
                    }
                });
    }
    /**
     * The null check lets this be called before any size job has started, and an already disposed
     * handle is skipped.
     */
    void disposeSizeTask(){
        if(sizeDisposable!=null&&!sizeDisposable.isDisposed()){
            sizeDisposable.dispose();
        }
    }
    /**
     * The null check lets this be called before any scan has started, including from destroy and
     * from the scan's own completion.
     */
    void disposeScanTask(){
        if(scanDisposable!=null&&!scanDisposable.isDisposed()){
            scanDisposable.dispose();
        }
    }
}

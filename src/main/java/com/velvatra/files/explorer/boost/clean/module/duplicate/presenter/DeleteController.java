/*
 * start shows loading, registers this controller as the single listener of the shared
 * DuplicateScanScheduler, and starts a scan. onScanFinished or onCancelled later hides loading,
 * and only a finished scan hands its results to the screen. cleanPhotos deletes on an io thread.
 * On success it opens the result screen; on failure it shows a toast and rescans. destroy
 * unregisters, disposes the pending delete and clears the callback so later events are dropped.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.module.duplicate.SimilarPhotoResultActivity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.GroupNode;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoGroup;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoNode;
import com.velvatra.files.explorer.boost.clean.module.duplicate.work.DuplicateScanScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the similar-photo groups through DuplicateScanScheduler and deletes the chosen photos
 * (files, MediaStore rows and their rows in similar_photo_table).
 */
public class DeleteController implements PhotoCleaner, DuplicateScanScheduler.ScanListener {
    /**
     * Set to null by destroy; the listener methods and the error path check it before use.
     */
    private DeleteCallback callback;
    private final Context context;
    private Disposable cleanDisposable;

    /**
     * The callback is the screen, which is also the Context the scan needs.
     */
    public DeleteController(DeleteCallback callback) {
        this.callback = callback;
        // The cast requires the callback to be a Context. Only its application context is kept, so
        // the controller does not hold the screen itself as its Context.
        this.context = ((Context) callback).getApplicationContext();
    }

    @Override
    public void start() {
        callback.showLoading();
        // The listener is set before the scan starts, so results from this scan reach this
        // controller.
        DuplicateScanScheduler.getInstance().setListener(this);
        DuplicateScanScheduler.getInstance().start(context);
    }

    @Override
    public void destroy() {
        // Unregistering first means scan events arriving after destroy no longer reach this
        // controller.
        DuplicateScanScheduler.getInstance().setListener(null);
        if (cleanDisposable != null && !cleanDisposable.isDisposed()) {
            cleanDisposable.dispose();
        }
        callback = null;
    }

    @Override
    public void cleanPhotos(Context context, AlertDialog dialog, List<PhotoEntity> photos) {
        // For each photo, the file is deleted, its MediaStore row is deleted by _ID, and its id is
        // collected. One DAO call then removes all collected rows. If any step throws, the error
        // branch runs, and deletions already done are kept.
        cleanDisposable = Observable.fromCallable(() -> {
            List<Long> ids = new ArrayList<>();
            for (PhotoEntity photo : photos) {
                // photo.path must be non-null, since new File(null) throws a NullPointerException
                // that goes to the error branch.
                new File(photo.path).delete();
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(photo.primaryId)});
                ids.add(photo.primaryId);
            }
            AppDatabaseManager.getDatabase(context).getPhotoDao().deleteByIds(ids);
            return ids.size();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Uses the context passed to cleanPhotos. FLAG_ACTIVITY_NEW_TASK is required
                    // when that context is not an Activity.
                    context.startActivity(new Intent(context, SimilarPhotoResultActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }, throwable -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context, R.string.similar_photo_delete_failed, Toast.LENGTH_SHORT).show();
                    // Rescans only while still attached, so the screen then shows the groups that
                    // remain.
                    if (callback != null) {
                        start();
                    }
                });
    }

    public static AlertDialog showProgressDialog(Activity activity, FileDialogs.DialogCallback callback) {
        return FileDialogs.showLoadingDialog(activity, callback);
    }

    /**
     * The number and the total size of the group's photos that are selected for deletion.
     */
    public static long[] countAndSize(GroupNode groupNode) {
        // Child nodes must be PhotoNode, or the cast throws. For example, selected photos of 100
        // and 250 bytes in a group of three give {2, 350}: index 0 is the count and index 1 the
        // bytes.
        long count = 0;
        long size = 0;
        if (groupNode.getChildNode() != null) {
            for (BaseNode node : groupNode.getChildNode()) {
                PhotoEntity photo = ((PhotoNode) node).photo;
                if (photo.isDuplicateCandidate) {
                    count++;
                    size += photo.size;
                }
            }
        }
        return new long[]{count, size};
    }

    /**
     * Groups found during the scan are ignored; only the final result in onScanFinished is used.
     */
    @Override
    public void onGroupFound(PhotoGroup item) {
    }

    @Override
    public void onScanFinished(int count, long totalSize, List<PhotoGroup> groupList) {
        // The null check covers a scan that finishes after destroy.
        if (callback != null) {
            callback.hideLoading();
            callback.showDeleted(count, totalSize, groupList);
        }
    }

    @Override
    public void onCancelled() {
        // A cancelled scan only ends the loading state; showDeleted is not called.
        if (callback != null) {
            callback.hideLoading();
        }
    }
}

/*
 * Tracks which files the user has ticked, shows their count and total size, and deletes them after
 * confirmation. Callers report each toggle through updateSelection and the list size through
 * setTotalCount; updateSummary and updateCheckIcon then read the cached counts. confirmDelete
 * opens a confirm dialog, and on confirm shows a notice dialog and runs startDelete. startDelete
 * deletes a copy of the selection on an io thread, then returns to the main thread to close the
 * notice, show the result and call OnFinishListener.
 */
package com.velvatra.files.explorer.boost.clean.app.bigfiles.delete;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

import app.util.EventLogger;
import app.base.util.format.SizeFormatter;

/*
 * 文件删除入口
 */
public class DeleteController {
    /**
     * Ticked files; as a set, adding the same bean twice keeps one entry, judged by FileBean's
     * equals and hashCode. reset sets it to null.
     */
    private HashSet<FileBean> selectedFiles = new HashSet<>();

    /**
     * Subscription of the running deletion; startDelete refuses to start while it is active.
     */
    private Disposable deleteDisposable;
    /**
     * Notice dialog shown while files are deleted, closed by dismissDialog.
     */
    private AlertDialog dialog;

    //Cache
    private int totalCount;
    /**
     * Copy of selectedFiles.size(), kept by updateSelection and zeroed when a deletion completes;
     * totalCount is whatever setTotalCount last gave.
     */
    private int selectedCount;

    /**
     * Empties the selection and cancels a deletion in progress; showResult and the completion
     * handler check for a null set because of this.
     */
    public void reset() {
        if (selectedFiles != null) {
            selectedFiles.clear();
            selectedFiles = null;
        }

        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
        }
    }

    public void setTotalCount(int count) {
        totalCount = count;
    }

    /**
     * Cancel and dismiss leave the selection untouched; only confirm shows the notice and starts
     * deleting.
     */
    public void confirmDelete(Activity activity, OnFinishListener listener) {
        EventLogger.logEvent(activity, "file_delete_show");

        FileDialogs.showDeleteFilesDialog(activity, selectedCount, new FileDialogs.DialogCallback() {
            @Override
            public void onConfirm() {
                showDialog(activity);
                startDelete(activity, listener);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    public void updateSummary(TextView summary, ImageView check) {
        if (summary != null) {
            // Sums the sizes of non-null entries. A total of 0, from an empty selection or only
            // zero-size files, disables the summary. For two files of 1 and 3 bytes, the plural
            // string is picked for quantity 2 and followed by SizeFormatter's text for 4 in
            // parentheses.
            long size = 0;
            for (FileBean file : selectedFiles) {
                if (file != null) {
                    size += file.getSize();
                }
            }
            if (size <= 0) {
                summary.setText(summary.getContext().getString(R.string.delete_items_title, ""));
                summary.setEnabled(false);
            } else {
                String sizeFinal = summary.getContext().getResources().getQuantityString(
                        R.plurals.delete_items_title_with_size,
                        selectedFiles.size(),
                        selectedFiles.size())
                        + " (" + SizeFormatter.format(size) + ")";
                summary.setText(sizeFinal);
                summary.setEnabled(true);
            }
        }
        // Runs even when summary is null, so the icon still follows the selection.
        updateCheckIcon(check);
    }

    /**
     * 当item被选中或者取消时，触发此方法
     */
    public void updateSelection(FileBean file) {
        // Reads the bean's own Selected flag, so the caller sets it first. Selecting A and B gives
        // a count of 2, and clearing A then gives 1.
        if (file.Selected) {
            selectedFiles.add(file);
        } else {
            selectedFiles.remove(file);
        }
        selectedCount = selectedFiles.size();
    }

    public boolean isNotAllSelected() {
        // If setTotalCount was never called, totalCount is 0, so any selection makes this true.
        return selectedCount != totalCount;
    }

    private void showDialog(Activity activity) {
        dialog = FileDialogs.showNoticeDialog(activity, null);
    }

    private void showResult(Activity activity) {
        FileDialogs.showSuccessDialog(activity, (selectedFiles == null ? 0 : selectedFiles.size()), null);
    }

    private void updateCheckIcon(ImageView check) {
        if (check == null) {
            return;
        }

        // The zero check comes first, so an empty list with nothing selected shows the deselected
        // icon rather than the all-selected one.
        if (selectedCount == 0) {
            check.setImageResource(R.drawable.file_del_rad_deselect);
        } else if (selectedCount == totalCount) {
            check.setImageResource(R.drawable.file_del_rad_select_All);
        } else {
            check.setImageResource(R.drawable.file_del_rad_select);
        }
    }

    private void startDelete(final Activity activity, final OnFinishListener listener) {
        // A second confirm while a deletion runs is ignored here.
        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
            return;
        }
        // A snapshot, so selection changes during the background work don't alter which files are
        // deleted.
        final HashSet<FileBean> filesToDelete = new HashSet<>(selectedFiles);
        deleteDisposable = Observable.create(new ObservableOnSubscribe<HashSet<FileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<HashSet<FileBean>> delete) {
                // An exception from deleteFile ends the stream through the error handler.
                // The notice is closed, and the listener is called.
                for (FileBean file : filesToDelete) {
                    FileDialogs.deleteFile(file.getPath());
                }
                delete.onNext(filesToDelete);
                delete.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashSet<FileBean>>() {
                    @Override
                    public void accept(HashSet<FileBean> deleted) {
                        // onNext arrives before onComplete, so showResult still counts the
                        // uncleared selection: 3 selected files give a success dialog for 3.
                        dismissDialog();
                        showResult(activity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure no result dialog is shown and the selection is kept, but the
                        // listener is still told the work ended.
                        dismissDialog();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // The selection is cleared only on success, after the result dialog has
                        // read the count.
                        if (selectedFiles != null) {
                            selectedFiles.clear();
                        }
                        selectedCount = 0;
                        if (listener != null) {
                            listener.onFinished();
                        }
                        // Afterwards the subscription is disposed either way, so the guard in
                        // startDelete lets the next deletion start.
                        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
                            deleteDisposable.dispose();
                        }
                    }
                });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //删除结束
    public interface OnFinishListener {
        /**
         * Called on the main thread after a deletion completes or fails, not when the user
         * cancels.
         */
        void onFinished();
    }

}

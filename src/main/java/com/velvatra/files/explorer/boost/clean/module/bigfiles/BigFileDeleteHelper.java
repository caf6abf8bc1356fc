/*
 * Keeps the set of files ticked in the big-file list, shows their total size on the delete button,
 * and runs the deletion. confirmDelete opens a confirm dialog. On confirm it shows a notice dialog
 * and deletes a copy of the selection on an RxJava io thread. Back on the main thread the dialog
 * closes, a success dialog reports the count, the selection is cleared and the callback fires.
 * release empties and nulls the set and stops any running deletion.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.EventLogger;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileCategoryItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;

public class BigFileDeleteHelper {
    /**
     * Subscription of the running deletion; while it is live, deleteFiles returns at once instead
     * of starting a second pass.
     */
    private Disposable disposable;
    private HashSet<FileBean> selectedFiles = new HashSet<>();
    private AlertDialog progressDialog;

    // Recursively applies black 20sp text to every TextView under the given view.
    private static void applyTextStyle(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
                applyTextStyle(viewGroup.getChildAt(i));

        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.BLACK);
            ((TextView) view).setTextSize(20);
        }
    }

    private void createDialog(Activity activity) {
        progressDialog = FileDialogs.showNoticeDialog(activity, null);
    }


    private void showResult(Activity activity) {
        // Called from onNext, which runs before the completion handler clears the set, so three
        // selected files show 3.
        FileDialogs.showSuccessDialog(activity, selectedFiles == null ? 0 : selectedFiles.size(), null);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        // A null context yields null rather than a dialog, so callers must check the result.
        if (context == null) {
            return null;
        }
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getText(R.string.deleting));
        progressDialog.show();
        // Styling runs after show() because the dialog builds its content views on first show.
        applyTextStyle(progressDialog.getWindow().getDecorView());
        return progressDialog;
    }

    private void deleteFiles(final Activity activity, final DeleteCallback callback) {
        if (disposable != null && !disposable.isDisposed()) return;
        // Copies the selection so the io-thread loop walks its own set while the main thread may
        // still toggle files; a null set after release gives an empty copy and nothing is deleted.
        final HashSet<FileBean> filesToDelete = selectedFiles == null
                ? new HashSet<FileBean>() : new HashSet<>(selectedFiles);
        disposable = Observable.create(new ObservableOnSubscribe<HashSet<FileBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<HashSet<FileBean>> emitter) {
                        for (FileBean bean : filesToDelete) {
                            FileDialogs.deleteFile(bean.getPath());
                        }
                        emitter.onNext(filesToDelete);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashSet<FileBean>>() {
                    public void accept(HashSet<FileBean> fileBeans) {
                        dismissDialog();
                        showResult(activity);
                    }
                }, new Consumer<Throwable>() {
                    // On error the dialog closes, the selection is cleared and the callback fires,
                    // but no success dialog is shown.
                    public void accept(Throwable throwable) {
                        dismissDialog();
                        if (selectedFiles != null) {
                            selectedFiles.clear();
                        }
                        if (callback != null) {
                            callback.onDeleteFinished();
                        }
                    }
                }, new Action() {
                    public void run() {
                        if (selectedFiles != null) {
                            selectedFiles.clear();
                        }
                        if (callback != null) {
                            callback.onDeleteFinished();
                        }
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }

                    }
                });
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * For categories with 3 and 2 children, all count as selected only when the set holds 5 files;
     * a category without a child list adds 0, and a null or empty list returns false.
     */
    public boolean isAllSelected(List<FileCategoryItem> fileCategoryItems) {
        if (fileCategoryItems == null || fileCategoryItems.isEmpty()) {
            return false;
        }

        int totalItemCount = 0;
        for (FileCategoryItem item : fileCategoryItems) {
            int childCount = item.getChildNode() == null ? 0 : item.getChildNode().size();
            totalItemCount += childCount;
        }
        return selectedFiles.size() == totalItemCount;
    }

    public void release() {
        if(selectedFiles != null) {
            selectedFiles.clear();
            selectedFiles = null;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void confirmDelete(final Activity activity, final DeleteCallback callback) {
        EventLogger.logEvent(activity,"file_delete_show");
        FileDialogs.showConfirmDialog(activity, R.string.delete,R.string.deletebigfile, new FileDialogs.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // The notice dialog is created before deletion starts so dismissDialog has it to
                // close when the result arrives.
                createDialog(activity);
                deleteFiles(activity, callback);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    public void updateDeleteButton(TextView button) {
        if (button == null) {
            return;
        }

        // Sums the sizes of the non-null selected files; 1,500,000 and 500,000 bytes give
        // 2,000,000, which Formatter.formatFileSize turns into locale text for the label.
        long totalSelectedSize = 0;
        for (FileBean file : selectedFiles) {
            if (file != null) {
                totalSelectedSize += file.getSize();
            }
        }

        // A zero total, from an empty selection or only zero-byte files, leaves the size slot
        // blank and disables the button.
        if (totalSelectedSize <= 0) {
            button.setText(button.getContext().getString(R.string.delete_files, ""));
            button.setEnabled(false);
            return;
        }

        button.setText(button.getContext().getString(R.string.delete_files,
                Formatter.formatFileSize(button.getContext(), totalSelectedSize)));
        button.setEnabled(true);
    }

    public HashSet<FileBean> getSelectedFiles() {
        // Returns the live set, not a copy, and it is null after release.
        return selectedFiles;
    }

    public void toggleSelection(FileBean file) {
        // Relies on the caller having set file.Selected first; adding a file already present or
        // removing an absent one changes nothing.
        if (file.Selected) {
            selectedFiles.add(file);
        } else {
            selectedFiles.remove(file);
        }
    }

    /**
     * Called once a deletion ends, whether it completed or failed.
     */
    interface DeleteCallback {
        void onDeleteFinished();
    }
}

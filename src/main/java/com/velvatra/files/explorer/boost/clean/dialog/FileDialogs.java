/*
 * Builds and shows the file manager's modal dialogs and holds a few file helpers that sit beside
 * them. Each dialog method inflates a layout or sets a builder message and wires its clicks to one
 * of three callback interfaces. It shows the dialog only when the Activity is not destroyed, and
 * where a method returns the dialog the caller uses it to dismiss it later. Click handlers call
 * the callback first and then dismiss, so any dismiss listener's onDismiss comes after onSelect,
 * onConfirm or onCancel. The helpers delete a path depth-first and drop its MediaStore row, and
 * open a file through a VIEW intent with a FileProvider URI and granted URI permissions.
 */
package com.velvatra.files.explorer.boost.clean.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.utils.junk.file.FileTypeChecker;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.NoFileAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;
import com.safedk.android.utils.Logger;

import lib.ui.widget.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.AndroidUtils;

/**
 * 文件管理的各种对话框
 *
 */
public class FileDialogs {

    /**
     * Shared by the text and selection dialogs, whose onSelect arguments differ: the rename dialog
     * passes the edited text, the info dialog the file path, the path list null and the selection
     * dialog an empty string.
     */
    public interface InputCallback {
        void onSelect(String inputText);
        void onCancel();
        void onDismiss();
    }

    /**
     * Each method matches one of the menu views tv_option_one, tv_option_two and tv_option_three;
     * closing the menu calls none of them.
     */
    public interface MenuCallback {
        void onOptionOne();
        void onOptionTwo();
        void onOptionThree();
    }

    /**
     * onConfirm and onCancel come from button clicks; onDismiss fires only in the dialogs that
     * register a dismiss listener, and in those it runs after the button callback.
     */
    public interface DialogCallback {
        void onConfirm();
        void onCancel();
        void onDismiss();
    }


    /**
     * FileStorage 文件夹属性信息
     */
    public static AlertDialog showFileInfoDialog(final Activity activity, FileInfoBean fileInfoBean, InputCallback callback) {
        // Returns null without building anything when there is no usable Activity or bean, so
        // callers must check the result.
        if (null == activity || activity.isFinishing() || fileInfoBean == null) {
            return null;
        }
        // Stays null for plain files; for a directory it holds the background size subscription so
        // the dismiss listener can stop it.
        Disposable subDispose = null;

        View dialogView = LayoutInflater.from(activity).inflate( R.layout.dialog_fileinfo, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AgeConfirmDialogTheme)
                .setView(dialogView)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        TextView dialog_title_name = dialogView.findViewById(R.id.dialog_title_name);
        TextView dialog_title_date = dialogView.findViewById(R.id.dialog_title_date);
        TextView dialog_title_time = dialogView.findViewById(R.id.dialog_title_time);
        TextView dialog_title_path = dialogView.findViewById(R.id.dialog_title_path);
        TextView dialog_title_size = dialogView.findViewById(R.id.dialog_title_size);
        ImageView imageviewClose = dialogView.findViewById(R.id.close_button);
        // FULL gives the long, locale-dependent date form; the time uses SHORT further down.
        DateFormat dateForm = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
        long DateLong = fileInfoBean.ModifiedDate;
        // 10 位的时间戳是秒，转换成毫秒
        if (String.valueOf(DateLong).length() == 10) {
            // A 10-digit value such as 1234567890 becomes 1234567890000 ms; 13-digit millisecond
            // values skip this branch and are formatted unchanged.
            DateLong *= 1000;
        }
        String stringDate = dateForm.format(DateLong);
        String stringTime = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(DateLong);
        dialog_title_name.setText(fileInfoBean.fileName);
        dialog_title_date.setText(stringDate);
        dialog_title_time.setText(" " + stringTime);
        dialog_title_path.setText(fileInfoBean.filePath);
        AlertDialog alertDialog = dialog;
        // Directories show placeholder text until the size computed on the io scheduler is
        // delivered on the main thread, where the TextView can be updated.
        if (fileInfoBean.IsDir) {
            dialog_title_size.setText(activity.getResources().getText(R.string.root_file_size_compute));
            subDispose = Observable.create(new ObservableOnSubscribe<Long>() {
                @Override
                public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                    emitter.onNext(FileUtils.getFolderSize(new File(fileInfoBean.filePath)));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long size) throws Exception {
                            if (dialog_title_size != null) {
                                dialog_title_size.setText(FileUtils.formatSize(size));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On any failure of the size computation the placeholder is replaced
                            // by the file_size_compute text rather than a number.
                            if (activity != null) {
                                if (dialog_title_size != null) {
                                    dialog_title_size.setText(activity.getResources().getText(R.string.file_size_compute));
                                }
                            }
                        }
                    });
        } else {
            // For a plain file the stored size is formatted directly, with no background work.
            dialog_title_size.setText(FileUtils.formatSize(fileInfoBean.fileSize));
        }
        // Tapping the path reports it through onSelect and then dismisses, so the dismiss
        // listener's onDismiss follows the selection.
        dialog_title_path.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelect(fileInfoBean.filePath);
                }
                alertDialog.dismiss();
            }
        });
        // The close button only dismisses; no onCancel is sent, only onDismiss.
        imageviewClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Anonymous classes may capture only effectively-final locals, and subDispose is assigned
        // after its declaration, so it is copied here.
        final Disposable finalSubDispose = subDispose;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onDismiss();
                }
                Disposable disposable = finalSubDispose;
                // Disposing on dismiss stops a still-running size result from reaching the views
                // of a closed dialog; files leave this null and skip it.
                if (disposable != null && !disposable.isDisposed()) {
                    finalSubDispose.dispose();
                }
            }
        });
        // When the Activity is already destroyed the dialog is not shown but is still returned.
        if (!AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
            Window window = alertDialog.getWindow();
            // Full width with wrapped height, anchored at the bottom of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        return alertDialog;
    }

    /**
     * 重命名或创建文件对话框
     */
    public static AlertDialog showRenameDialog(final Activity activity,
                                           int operate_type,
                                           String oldName,
                                           InputCallback inputCallback) {
        // A missing or finishing Activity yields null and no dialog.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rename, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.RenameDialogTheme)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_done = (TextView) view.findViewById(R.id.tv_done);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        EditText et_rename = (EditText) view.findViewById(R.id.et_rename);
        // The value 4 selects rename mode with the old name prefilled; any other value selects
        // create mode.
        if (operate_type == 4) {
            tv_title.setText(activity.getResources().getString(R.string.action_rename));
            if (!TextUtils.isEmpty(oldName)) {
                et_rename.setText(oldName);
                et_rename.requestFocus();
                // Only the base name is preselected so typing keeps the extension:
                // "archive.tar.gz" selects "archive.tar", and ".hidden" gives an empty range (0,
                // 0) with the cursor at the start.
                if (oldName.contains(".")) {
                    int index = oldName.lastIndexOf(".");
                    et_rename.setSelection(0, index);
                } else {
                    // A name without a dot is selected whole, so typing replaces it.
                    et_rename.selectAll();
                }
            }
        } else {
            // Create mode prefills hint text and selects all of it, so the first keystroke
            // replaces it.
            tv_title.setText(activity.getResources().getString(R.string.action_create_file));
            et_rename.setText(activity.getResources().getString(R.string.action_create_file_tips));
            et_rename.requestFocus();
            et_rename.selectAll();
        }
        tv_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // TextUtils.isEmpty checks only for zero length, so a name of spaces passes; an
                // empty field shows a toast and leaves the dialog open with no callback.
                if (TextUtils.isEmpty(et_rename.getText().toString())) {
                    ToastUtil.makeText(activity, R.string.action_rename_empty_hint, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (inputCallback != null) {
                    // The text is passed as typed, without trimming.
                    inputCallback.onSelect(et_rename.getText().toString());
                }
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The soft keyboard is hidden and focus cleared before the cancel callback and the
                // dismiss.
                if (et_rename != null) {
                    AndroidUtils.hideSoftInput(activity, et_rename);
                    et_rename.clearFocus();
                }
                if (inputCallback != null) {
                    inputCallback.onCancel();
                }

                dialog.dismiss();
            }
        });

        // Runs after onSelect or onCancel, since both buttons dismiss after calling back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (inputCallback != null) {
                    inputCallback.onDismiss();
                }
            }

        });

        if (! AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

        return dialog;
    }


    /**
     * 显示文件操作的菜单
     */
    public static void showFileMenuDialog(Activity activity, MenuCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_menu, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AgeConfirmDialogTheme)
                .setView(dialogView)
                .create();
        // Touching outside dismisses the menu without any option callback, and no dismiss listener
        // is set.
        dialog.setCanceledOnTouchOutside(true);

        TextView optionOne  = dialogView.findViewById(R.id.tv_option_one);
        TextView optionTwo  = dialogView.findViewById(R.id.tv_option_two);
        TextView optionThree  = dialogView.findViewById(R.id.tv_option_three);

        // One listener serves all four views and picks the callback by view id.
        View.OnClickListener btnListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_option_one:
                        if (callback != null) {
                            callback.onOptionOne();
                        }
                        break;
                    case R.id.tv_option_two:
                        if (callback != null) {
                            callback.onOptionTwo();
                        }
                        break;
                    case R.id.tv_option_three:
                        if (callback != null) {
                            callback.onOptionThree();
                        }
                        break;
                }
                // Every click dismisses; close_button matches no case, so it only closes the menu.
                dialog.dismiss();
            }
        };
        optionOne.setOnClickListener(btnListener);
        optionTwo.setOnClickListener(btnListener);
        optionThree.setOnClickListener(btnListener);
        dialogView.findViewById(R.id.close_button).setOnClickListener(btnListener);
        // Returns early without showing; the method is void, so no dialog reaches the caller
        // either way.
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }
        Window dialogWindow = dialog.getWindow();
        // The dialog is shown only when a window exists to style.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.DialogBottomEnterStyle);
            // Removing the decor padding lets the bottom sheet reach both screen edges.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialog.show();
        }
    }



    /**
     * 显示路径列表弹框
     */
    public static AlertDialog showPathListDialog(Activity activity, ArrayList<String> list, InputCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_path_list,  null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AgeConfirmDialogTheme)
                .setView(dialogView)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_done = dialogView.findViewById(R.id.tv_done);
        RecyclerView recyclerView = dialogView.findViewById(R.id.id_recyclerview);
        // The adapter gets the caller's list with item_path rows; the list is not copied here.
        NoFileAdapter adapter = new NoFileAdapter(R.layout.item_path, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The list is informational, so done reports null instead of a choice;
                    // callers' onSelect must accept null.
                    callback.onSelect(null);
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        if (! AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * 删除文件提示窗口
     */
    public static void showDeleteFilesDialog(Activity activity, int count, DialogCallback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_files, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_ok);
        // count is both the plural quantity and the format argument, so with 1 the English "one"
        // form is picked and with 3 the "other" form, with the number filled in.
        tvContent.setText(activity.getResources().getQuantityString(R.plurals.delete_have_files, count, Integer.valueOf(count)));
        tvMsg.setText(activity.getResources().getQuantityString(R.plurals.delete_warning_msg, count, Integer.valueOf(count)));
        // The default Builder theme and cancel settings apply, and back or outside taps close it
        // without either callback, since no dismiss listener is set.
        Builder builder = new Builder(activity);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        tvDelete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
            }
        });
        if (! AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }
    }


    /**
     * 带有滚动的等待弹框
     */
    public static AlertDialog showLoadingDialog(Activity activity, DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading,  null);
        Builder builder = new Builder(activity);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Back and outside taps cannot close it; it ends only when the caller dismisses the
        // returned dialog, which triggers onDismiss.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        if (! AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Depth-first: children are handled before the path itself, because File.delete cannot remove
     * a non-empty directory.
     */
    protected static void deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // listFiles returns null for non-directories and on I/O errors, and both cases skip the
        // loop.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Only children for which isNotSecureDir returns true are recursed into; a skipped
                // child leaves its parent non-empty, so the parent's delete fails and its
                // MediaStore row stays.
                if (com.velvatra.files.explorer.boost.clean.dialog.FileUtils.isNotSecureDir(child.getAbsolutePath())) {
                    deleteRecursively(child.getAbsolutePath());
                }
            }
        }

        // The MediaStore row for this path is removed only once the file no longer exists.
        if (file.delete() || !file.exists()) {
            // A path that never existed also reaches here, since delete returns false but exists
            // is false, so a leftover row for it is still removed.
            deleteFromMediaStore(path);
        }
    }

    /**
     * Public entry that hands the whole deletion to deleteRecursively.
     */
    public static void deleteFile(String path) {
        deleteRecursively(path);
    }


    /**
     * Grants read and write on the URI to each package whose activity resolves the intent as a
     * default match, so a content URI can be opened by that app.
     */
    private static void grantUriPermissionsForIntent(final Context context, final Uri fileUri, final Intent i) {
        final List<ResolveInfo> resInfoList =
                context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo ri : resInfoList) {
            context.grantUriPermission(ri.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static void openFile(Context context, File file) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets this start from a non-Activity Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared for packageName +
                // ".fileprovider"; otherwise getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.setDataAndType(photoURI, FileTypeChecker.getMimeType(file));
                grantUriPermissionsForIntent(context, photoURI, intent);
            } else {
                // Below Android N the raw file URI is passed directly and no grant is needed.
                intent.setDataAndType(Uri.fromFile(file), FileTypeChecker.getMimeType(file));
            }
            // Goes through the logging wrapper; an ActivityNotFoundException from startActivity
            // propagates to the catch below.
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
            Intent.createChooser(intent, context.getResources().getString(R.string.action_select_open));
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the file's MIME type.
            Toast.makeText(
                    context,
                    context.getResources().getString(R.string.action_open_nofile),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Removes only rows in the external Files collection whose _data column equals the path
     * exactly, so each child path needs its own call; deleteRecursively makes one per path.
     */
    public static void deleteFromMediaStore(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }

            Uri uri = MediaStore.Files.getContentUri("external");
            if (uri == null) {
                return;
            }
            String selection = "_data=?";
            if (TextUtils.isEmpty(selection)) {
                return;
            }
            // Uses the application's ContentResolver, so no Activity is needed; any exception is
            // printed and swallowed.
            FileApplication.getInstance().getContentResolver().delete(uri,  "_data=?", new String[]{
                    path
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message-only dialog with no buttons that cannot be cancelled: only the caller's dismiss on
     * the returned dialog closes it, which then calls onDismiss.
     */
    public static AlertDialog showMessageDialog(Activity activity, DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Builder builder = new Builder(activity);
        builder.setMessage(R.string.unsupported_feature);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }

        });
        if (! AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * OK reports onConfirm and Cancel reports onCancel, each before dismissing; back or outside
     * taps cancel it without either callback.
     */
    public static void showConfirmDialog(final Activity activity,
                                          @StringRes int titleResid,
                                          @StringRes int msgResid,
                                          final DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Builder builder = new Builder(activity);
        builder.setTitle(titleResid)
                .setMessage(msgResid)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (callback != null) {
                    callback.onCancel();
                }
                dialogInterface.dismiss();
            }
        });;

        AlertDialog dialog = builder.create();
        if (! AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

    }

    /**
     * Same non-cancelable, buttonless shape as showMessageDialog, with the file_image_passwd_tips
     * text, so the caller must dismiss it.
     */
    public static AlertDialog showNoticeDialog(Activity activity, DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Builder builder = new Builder(activity);
        builder.setMessage(R.string.file_image_passwd_tips);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }

        });
        if (! AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * 重命名文件夹或文件
     */
    public static AlertDialog showSelectionDialog(Activity activity, int selectedCount, InputCallback callback) {
        // A count of zero returns null as well, since there is nothing to confirm.
        if (activity == null || activity.isFinishing() || selectedCount == 0) {
            return null;
        }

        // Reuses the rename layout; only the title and the two buttons are wired, and the edit
        // field's text is never read.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rename, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_done = (TextView) view.findViewById(R.id.tv_done);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

        // The selected count is formatted into the title string.
        String rename_hint_find_file = activity.getResources().getString(R.string.rename_hint_find_file, selectedCount);
        tv_title.setText(rename_hint_find_file);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Confirms with an empty string rather than any typed text.
                    callback.onSelect("");
                }
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }

                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }

        });

        if (!AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Shows the deletion result; the callback's onDismiss is the only method it calls.
     */
    public static void showSuccessDialog(Activity activity, int deletedCount, DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_succ_delete, null);
        AlertDialog dialog = new Builder(activity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);

        LottieAnimationView anima_view = (LottieAnimationView) view.findViewById(R.id.anima_view);
        // The Lottie animation starts before the dialog is shown.
        anima_view.playAnimation();

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        
        // deletedCount is both the plural quantity and the format argument, as in the delete
        // prompt.
        title.setText(activity.getResources().getQuantityString(R.plurals.delete_have_deleted, deletedCount, Integer.valueOf(deletedCount)));

        TextView ok = (TextView) view.findViewById(R.id.tv_ok);
        // OK only dismisses, and the dismiss listener below then calls onDismiss.
        ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });

        if (!AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }
    }

    /**
     * 通过 SafeDK 的日志包装启动 Activity，intent 为空时不启动
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        // Logs the call through the SafeDK Logger before starting the Activity.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Exceptions from startActivity are not caught here; openFile catches
        // ActivityNotFoundException.
        context.startActivity(intent);
    }

}

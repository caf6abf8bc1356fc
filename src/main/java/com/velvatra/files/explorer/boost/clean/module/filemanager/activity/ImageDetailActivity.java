/*
 * Full-screen viewer for a single image passed as a FileInfoBean under the intent extra
 * "file_info", which start3 writes and initUi reads. initUi loads the image with Glide into a
 * zoomable PhotoView. It fills a bottom sheet with the modified date and time, the path, the size
 * and the pixel dimensions. One onClick handles the back, delete, open, info and collapse buttons
 * and taps on the image. The bottom-sheet callback keeps the collapse button and the overlay in
 * step with the sheet's state. Deleting goes from a confirm dialog to a progress dialog with a
 * background delete, then to a success dialog whose dismissal closes the screen.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.ImageMeta;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;
import com.velvatra.files.explorer.boost.clean.view.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.safedk.android.utils.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.EventLogger;

public class ImageDetailActivity extends BasePermissionActivity implements View.OnClickListener {
    /**
     * Shown when the sheet collapses and hidden when it expands; taps on the image also toggle it.
     */
    private View overlayView;
    private BottomSheetBehavior bottomSheetBehavior;
    private ImageView collapseButton;
    /**
     * Null when the intent carries no "file_info" extra; initUi then leaves the image and text
     * views unfilled.
     */
    private FileInfoBean fileInfo;

    /**
     * The progress dialog is shown first and the delete runs off the main thread. Dismissing it
     * triggers onDismiss, which opens the success dialog if the delete succeeded, and closing that
     * finishes the activity.
     */
    private void deleteFileWithProgress() {
        // A holder the lambdas can capture and change, and atomic because the worker thread writes
        // it while the dismiss callback reads it on the UI thread.
        AtomicBoolean deleteFailed = new AtomicBoolean(false);
        AlertDialog dialog = FileDialogs.showNoticeDialog(this, new FileDialogs.DialogCallback() {
            @Override
            public void onDismiss() {
                if (!deleteFailed.get()) {
                    showFinishDialog();
                }
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        // 在后台线程执行删除操作
        new Thread(() -> {
            // Exceptions are recorded, so the dialog is dismissed but the success dialog is only
            // shown when the delete succeeds.
            try {
                // 执行实际的文件删除操作
                FileDialogs.deleteFile(fileInfo.filePath);
            } catch (Exception e) {
                deleteFailed.set(true);
            }

            // 操作完成后关闭对话框
            runOnUiThread(() -> {
                // Dismissal goes through runOnUiThread because dialogs are touched only from the
                // main thread.
                dialog.dismiss();
            });
        }).start();
    }

    private void showFinishDialog() {
        // Every way of dismissing this dialog, not only confirming it, finishes the activity,
        // since only onDismiss acts.
        FileDialogs.showSuccessDialog(this, 1, new FileDialogs.DialogCallback() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void start3(Context context, FileInfoBean image) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        // The key must match the one initUi reads with getParcelableExtra.
        intent.putExtra("file_info", image);
        startActivitySafely(context, intent);
    }

    // 记录日志后启动Activity，intent为空时不启动
    public static void startActivitySafely(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void initUi() {
        // 覆盖层视图
        overlayView = findViewById(R.id.overlay_view);
        overlayView.setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.open_file).setOnClickListener(this);
        findViewById(R.id.info_button).setOnClickListener(this);
        collapseButton = findViewById(R.id.collapse_button);
        collapseButton.setOnClickListener(this);

        // 获取图片视图
        PhotoView imageView = findViewById(R.id.image_view);
        imageView.setOnClickListener(this);

        View bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Only the collapsed and expanded states change the views; dragging and settling leave
        // them as they were.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    collapseButton.setVisibility(View.GONE);
                    overlayView.setVisibility(View.VISIBLE);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    collapseButton.setVisibility(View.VISIBLE);
                    overlayView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // The sheet takes its own clicks; its id matches no branch in onClick, so taps on it do
        // nothing further.
        bottomSheet.setOnClickListener(this);
        // 检查Intent
        fileInfo = getIntent().getParcelableExtra("file_info");
        if (fileInfo != null) {
            Glide.with(this).load(fileInfo.filePath).into(imageView);
            // Metadata comes from the dialog package's FileUtils, while the size below is
            // formatted by the utils package's FileUtils; these are two different classes.
            ImageMeta meta = com.velvatra.files.explorer.boost.clean.dialog.FileUtils.getImageInfo(fileInfo);
            // The date and time both come from meta.modifiedTime, using a FULL date and a SHORT time in
            // the default locale.
            String dateStr = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(meta.modifiedTime);
            ((TextView) findViewById(R.id.date_text)).setText(dateStr);

            // Below, size_text receives the formatted file size, and create_time_text the pixel
            // dimensions as width*height, e.g. 1920*1080.
            String timeStr = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(meta.modifiedTime);
            ((TextView) findViewById(R.id.time_text)).setText(timeStr);
            ((TextView) findViewById(R.id.path_text)).setText(fileInfo.filePath);

            ((TextView) findViewById(R.id.size_text)).setText(FileUtils.formatSize(fileInfo.fileSize));

            ((TextView) findViewById(R.id.create_time_text)).setText(meta.width + "*" + meta.height);

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_detail;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // back_btn finishes with no dialog; clicks from the overlay and the bottom sheet match no
        // branch and are ignored.
        if (id == R.id.back_btn) {
            finish();

        } else if (id == R.id.delete_btn) {
            // Logged when the confirm dialog opens, before the user chooses; cancelling deletes
            // nothing.
            EventLogger.logEvent3(this, "file_delete_show");
            FileDialogs.showConfirmDialog(this, R.string.fm_delete_dialog_title, R.string.fm_delete_single_confirm, new FileDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                    deleteFileWithProgress();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });

        } else if (id == R.id.open_file) {
            // FileOpener takes a list, so the one file is wrapped in a new single-item list.
            ArrayList<FileInfoBean> fileInfoBeans = new ArrayList<>();
            fileInfoBeans.add(fileInfo);
            FileOpener.openFiles(this, fileInfoBeans);
        } else if (id == R.id.info_button) {
            // Each button acts only from the opposite settled state, so taps during a drag or
            // settle are ignored.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else if (id == R.id.collapse_button) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else if (id == R.id.image_view) {
            // A tap on the image first collapses an expanded sheet and stops there; only when the
            // sheet is not expanded does it toggle the overlay.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return;
            }
            if (overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Adds nothing beyond the superclass's onCreate.
        super.onCreate(savedInstanceState);
    }
}

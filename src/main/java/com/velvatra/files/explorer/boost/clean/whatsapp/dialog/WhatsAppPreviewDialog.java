/*
 * Builds and shows a preview dialog for one WhatsAppBean and can pass the file to another app for
 * viewing. showPreviewDialog inflates the layout and picks placeholder art and the Open label from
 * the bean's category. It then loads the path through Glide and fills in the name, formatted size
 * and location. Tapping Open runs openFile, which builds a view intent and starts it through the
 * logging wrapper at the bottom.
 */
package com.velvatra.files.explorer.boost.clean.whatsapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.utils.junk.file.FileTypeChecker;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;
import com.safedk.android.utils.Logger;

import java.io.File;

import app.util.DensityUtils;
import app.base.util.format.SizeFormatter;
import lib.ui.widget.toast.ToastUtil;

public class WhatsAppPreviewDialog {

    public static void showPreviewDialog(Context context, WhatsAppBean fileInfo) {
        final Dialog dialog = new Dialog(context, R.style.NoBackDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_whatsapp_preview, null);
        ImageView ivPreview = dialogView.findViewById(R.id.iv_preview);
        TextView tvFileName = dialogView.findViewById(R.id.tv_file_name);
        TextView tvFileSize = dialogView.findViewById(R.id.tv_file_size);
        TextView tvFileDate = dialogView.findViewById(R.id.tv_file_date);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tvOpen = dialogView.findViewById(R.id.tv_open);

        // 加载预览图
        RequestOptions options;
        // Category only decides the placeholder/error drawable and the Open label. For example, a
        // GIF gets the photo-not-found art with the image label. Audio and unknown categories get
        // the generic error art with the document label, and video pairs the generic art with the
        // image label.
        switch (fileInfo.getCategory()) {
            case WhatsAppBean.CATEGORY_PROFILE:
            case WhatsAppBean.CATEGORY_IMAGE:
            case WhatsAppBean.CATEGORY_GIF:
                options = new RequestOptions()
                        .placeholder(R.drawable.ic_photo_notfound)
                        .error(R.drawable.ic_photo_notfound);
                tvOpen.setText(R.string.open_whatsapp_image);
                break;
            case WhatsAppBean.CATEGORY_AUDIO:
                options = new RequestOptions()
                        .placeholder(R.drawable.ic_error_photo)
                        .error(R.drawable.ic_error_photo);
                tvOpen.setText(R.string.open_whatsapp_document);
                break;
            case WhatsAppBean.CATEGORY_VIDEO:
                options = new RequestOptions()
                        .placeholder(R.drawable.ic_error_photo)
                        .error(R.drawable.ic_error_photo);
                tvOpen.setText(R.string.open_whatsapp_image);
                break;
            case WhatsAppBean.CATEGORY_DOCUMENT:
                options = new RequestOptions()
                        .placeholder(R.drawable.ic_file_pdf)
                        .error(R.drawable.ic_file_pdf);
                tvOpen.setText(R.string.open_whatsapp_document);
                break;
            default:
                options = new RequestOptions()
                        .placeholder(R.drawable.ic_error_photo)
                        .error(R.drawable.ic_error_photo);
                tvOpen.setText(R.string.open_whatsapp_document);
                break;
        }

        try {
            // Glide loads straight from the path string, and anything thrown here is only printed,
            // so the text fields below are still filled.
            Glide.with(context).load(fileInfo.getPath()).apply(options).into(ivPreview);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvFileName.setText(fileInfo.getName());
        tvFileSize.setText(context.getString(R.string.whatsapp_file_size_with_label, SizeFormatter.format(fileInfo.getSize())));
        if (!TextUtils.isEmpty(fileInfo.getPath())) {
            // This view shows the file's location despite its id. TextUtils.isEmpty treats null
            // like empty, so a missing path removes the view with GONE rather than leaving a blank
            // label.
            tvFileDate.setText(context.getString(R.string.whatsapp_file_location_with_label, fileInfo.getPath()));
        } else {
            tvFileDate.setVisibility(View.GONE);
        }

        tvCancel.setOnClickListener(v -> dialog.dismiss());
        // openFile runs before dismiss, so a failure toast appears while the dialog is closing;
        // either way the dialog closes.
        tvOpen.setOnClickListener(v -> {
            openFile(context, fileInfo);
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        // The dialog is built even when this check fails, but it is shown only for an Activity
        // that is not finishing. The Open button is reachable only on a shown dialog, so openFile
        // always receives an Activity context.
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                try {
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        // Set on the showing window so it spans the full screen width reported by
                        // DensityUtils and sits centered.
                        params.width = DensityUtils.getScreenWidth(context);
                        params.gravity = Gravity.CENTER;
                        window.setAttributes(params);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Any exception lands in the cannot-open toast. This includes a null path making new File
     * throw, a file the provider cannot map, or no app able to handle the intent.
     */
    private static void openFile(Context context, WhatsAppBean fileInfo) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(fileInfo.getPath());
            Uri uri;
            // From Android 7.0, file URIs may not be handed to other apps, so a FileProvider
            // content URI is used. The read flag lets the receiving app open it, and the authority
            // must match the provider the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.velvatra.files.explorer.boost.clean.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            String mimeType = FileTypeChecker.getMimeType(file);
            intent.setDataAndType(uri, mimeType);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        } catch (Exception e) {
            ToastUtil.makeText(context, R.string.cannot_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs a fixed debug line, then delegates to Context.startActivity. A null intent is skipped,
     * though openFile never passes one.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");

        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}

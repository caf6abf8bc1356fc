/*
 * Shows a dialog with a file's icon, name, size and path, and hands the file to another app for
 * viewing; it also keeps a table mapping extensions to icons for detail screens. showFileDetails
 * inflates the dialog and picks a Glide placeholder and the open button's label from the file's
 * category. It then wires the open button to openFile, which builds an ACTION_VIEW intent for the
 * file. The icon table is a static map filled once when the class loads, before getIconResId can
 * read it.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.details;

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
import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;

import java.io.File;
import java.util.HashMap;

import app.util.DensityUtils;
import app.base.util.format.SizeFormatter;
import lib.ui.widget.toast.ToastUtil;

public class FileDetailsHelper {
    /**
     * Keys are lowercase extensions without a dot, and values are drawable ids; several audio
     * extensions share the mp3 icon.
     */
    public static HashMap<String, Integer> iconByExtension;

    static {
        iconByExtension = new HashMap<>();
        putExtensions(new String[]{"mp3"}, R.drawable.ic_details_mp3);
        putExtensions(new String[]{"wma"}, R.drawable.ic_details_mp3);
        putExtensions(new String[]{"wav", "amr"}, R.drawable.ic_details_mp3);
        putExtensions(new String[]{"txt", "log", "xml", "ini", "lrc"},
                R.drawable.ic_details_text);
        putExtensions(new String[]{"doc", "docx"}, R.drawable.ic_details_word);
        putExtensions(new String[]{"ppt", "pptx"}, R.drawable.ic_details_ppt);
        putExtensions(new String[]{"xls", "xlsx"}, R.drawable.ic_details_excel);
        putExtensions(new String[]{"pdf"}, R.drawable.ic_details_pdf);
    }

    /**
     * Each key is lowercased, so lookups stay case-insensitive as long as getIconResId lowercases
     * too; a null array adds nothing.
     */
    private static void putExtensions(String[] extensions, int resId) {
        if (extensions != null) {
            for (String ext : extensions) {
                iconByExtension.put(ext.toLowerCase(), resId);
            }
        }
    }

    /**
     * Any extension missing from the map falls back to the text icon, including types with no
     * entry such as images; an extension of "PDF" is lowercased to "pdf" and matches the pdf
     * entry.
     */
    public static int getIconResId(String name) {
        String ext = FileUtils.getFileExtension(name);
        Integer iconId = iconByExtension.get(ext.toLowerCase());
        if (iconId != null) {
            return iconId;
        }
        return R.drawable.ic_details_text;
    }

    public static void showFileDetails(Context context, FileBean fileBean) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_file_details, null);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvSize = view.findViewById(R.id.tv_size);
        TextView tvPath = view.findViewById(R.id.tv_path);
        TextView cancel = view.findViewById(R.id.btn_cancel);
        TextView open = view.findViewById(R.id.btn_open);
        RequestOptions options;
        // Video and Music get their own placeholder and a play label; every other category shows
        // the generic file placeholder and an open-with label.
        FileCategoryHelper.FileCategory category = fileBean.getFileType();
        switch (category) {
            case Video:
                options = new RequestOptions()
                        .placeholder(R.drawable.ic_default_video)
                        .error(R.drawable.ic_default_video);
                open.setText(R.string.play);
                break;
            case Music:
                options = new RequestOptions()
                        .placeholder(R.drawable.ic_default_audio)
                        .error(R.drawable.ic_default_audio);
                open.setText(R.string.play);
                break;
            default:
                options = new RequestOptions()
                        .placeholder(R.drawable.ic_default_file)
                        .error(R.drawable.ic_default_file);
                open.setText(R.string.clean_details_open_with);
                break;
        }
        // Glide loads the file path itself as the image, so a file it can decode shows its own
        // preview, and the placeholder doubles as the error image; the catch keeps a load failure
        // from aborting the dialog.
        try {
            Glide.with(context)
                    .load(fileBean.getPath())
                    .apply(options)
                    .into(ivIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvName.setText(fileBean.getName());
        tvSize.setText(context.getString(R.string.clean_bigfiles_file_size, SizeFormatter.formatSize(fileBean.getSize())));
        // When the bean has no path, the path line is hidden rather than left blank.
        if (!TextUtils.isEmpty(fileBean.getPath())) {
            tvPath.setText(context.getString(R.string.clean_bigfiles_file_path, fileBean.getPath()));
        } else {
            tvPath.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // openFile runs before dismiss, so the dialog closes whether or not an app was
                // found.
                openFile(context, fileBean);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // The dialog is only shown for an Activity context that is not finishing; for any other
        // context it is built but never displayed, and any exception from show or the window
        // changes is swallowed.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    // Width and gravity are set after show(), which stretches the dialog to the
                    // full screen width and centers it.
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = DensityUtils.getScreenWidth(context);
                    lp.gravity = Gravity.CENTER;
                    dialogWindow.setAttributes(lp);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void openFile(Context context, FileBean item) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(item.getPath());
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.velvatra.files.explorer.boost.clean.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, FileTypeChecker.getMimeType(file));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.makeText(context, R.string.clean_no_app_found, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Hands files to other apps. Paths become content Uris through the app's FileProvider, each inside
 * an intent that grants read access and is shown in a chooser; openFile instead defers to
 * FileDialogs.
 */
package com.velvatra.files.explorer.boost.clean.ui.files.opener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;
import com.velvatra.files.explorer.boost.clean.dialog.MimeUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens, opens with and shares files of the file screens.
 */
public class FileOpener {
    public static void openFile(Context context, String path) {
        FileDialogs.openFile(context, new File(path));
    }

    public static void openFile(Context context, FileInfoBean fileInfo) {
        openFile(context, fileInfo.filePath);
    }

    /**
     * "Open with": the chooser for viewing the first file.
     */
    public static void openFiles(Context context, ArrayList<FileInfoBean> files) {
        // A null or empty list does nothing; only the first file is offered even when several are
        // given.
        if (files == null || files.isEmpty()) {
            return;
        }
        File file = new File(files.get(0).filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the file extension.
        intent.setDataAndType(uriOf(context, file), MimeUtils.getMimeType(FileUtils.getFileExtension(file.getPath())));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets the chooser start from a non-activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareFiles(Context context, ArrayList<FileInfoBean> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileInfoBean bean : files) {
            uris.add(uriOf(context, new File(bean.filePath)));
        }
        Intent intent;
        // One file uses ACTION_SEND with a single Uri; two or more use ACTION_SEND_MULTIPLE with
        // the whole list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // A wildcard type covers files of mixed kinds.
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private static Uri uriOf(Context context, File file) {
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}

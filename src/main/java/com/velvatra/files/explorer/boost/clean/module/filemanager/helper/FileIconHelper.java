/*
 * Picks the drawable for a file from its extension or its category, and for APK files tries the
 * app icon stored inside the archive. A static table fills once from the extension lists and
 * serves every lookup; several public methods are aliases that lead to getIconResource, getIcon or
 * setIcon. setIcon relies on FileCategoryHelper.getCategory to spot APKs by extension or MIME type
 * and needs the constructor's Context for the package manager.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.util.HashMap;
import java.util.Locale;

/**
 * Icons for files: a drawable per extension or per category, and the app icon of an APK.
 */
public class FileIconHelper {

    /**
     * Keys are lowercase extensions without the dot; a later put of the same key would replace the
     * earlier icon.
     */
    private static final HashMap<String, Integer> iconByExtension = new HashMap<>();

    static {
        // gif shares the picture icon here, although FileCategoryHelper gives it a category of its
        // own.
        put(R.drawable.file_ic_img, "jpg", "jpeg", "png", "bmp", "webp", "gif", "heic", "heif");
        put(R.drawable.ic_video, "mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v", "ts");
        put(R.drawable.ic_audio, "mp3", "wav", "wma", "amr", "aac", "m4a", "ogg", "flac", "mid", "midi");
        put(R.drawable.ic_pdf, "pdf");
        put(R.drawable.ic_word, "doc", "docx");
        put(R.drawable.ic_excel, "xls", "xlsx");
        put(R.drawable.ic_ppt, "ppt", "pptx");
        // log, xml, ini and lrc also take the text icon, though FileCategoryHelper classes them as
        // Other, so icon and category can differ.
        put(R.drawable.ic_view_txt, "txt", "log", "xml", "ini", "lrc");
        put(R.drawable.ic_zip, "zip", "rar", "7z", "tar", "gz");
        put(R.drawable.ic_apk, "apk");
    }

    private static void put(int resId, String... extensions) {
        for (String ext : extensions) {
            iconByExtension.put(ext, resId);
        }
    }

    private final Context context;

    public FileIconHelper(Context context) {
        this.context = context;
    }

    /**
     * An extension with or without the dot, in any case; unknown ones get the plain file icon.
     */
    public static int getIconResource(String extension) {
        if (extension == null) {
            return R.drawable.ic_file;
        }
        // Only one leading dot is removed; ".PDF" becomes "PDF", then "pdf" and the PDF icon.
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        Integer resId = iconByExtension.get(ext.toLowerCase(Locale.US));
        return resId != null ? resId : R.drawable.ic_file;
    }

    public static int getIconResId(String extension) {
        return getIconResource(extension);
    }

    public static int getFileIcon(String extension) {
        return getIconResource(extension);
    }

    public static int getIconByExtension(String extension) {
        return getIconResource(extension);
    }

    /**
     * Doc and Doc_Zip share the text icon; All, Download and Other take the plain file icon.
     */
    public static int getIcon(FileCategoryHelper.FileCategory category) {
        switch (category) {
            case Picture:
            case GIF:
                return R.drawable.file_ic_img;
            case Video:
                return R.drawable.ic_video;
            case Music:
                return R.drawable.ic_audio;
            case Doc:
            case Doc_Zip:
                return R.drawable.ic_view_txt;
            case Archives:
                return R.drawable.ic_zip;
            case Apk:
                return R.drawable.ic_apk;
            case Folder:
                return R.drawable.ic_folder;
            default:
                return R.drawable.ic_file;
        }
    }

    public static int getIconRes(FileCategoryHelper.FileCategory category) {
        return getIcon(category);
    }

    /**
     * An APK shows its own app icon (the APK icon if it can't be read); other files show the icon
     * of their extension. The frame, when given, is hidden.
     */
    public void setIcon(FileInfoBean fileInfo, ImageView fileImage, ImageView fileImageFrame) {
        // The frame is hidden before the null checks, so it is hidden even when no icon is set.
        if (fileImageFrame != null) {
            fileImageFrame.setVisibility(View.GONE);
        }
        if (fileImage == null || fileInfo == null) {
            return;
        }
        // The MIME type counts too, so an APK-typed file without the .apk extension still tries
        // the archive icon.
        if (FileCategoryHelper.getCategory(fileInfo.filePath, fileInfo.mimeType) == FileCategoryHelper.FileCategory.Apk) {
            Drawable icon = loadApkIcon(fileInfo.filePath);
            if (icon != null) {
                fileImage.setImageDrawable(icon);
            } else {
                fileImage.setImageResource(R.drawable.ic_apk);
            }
        } else {
            // extensionOf keeps the original case and getIconResource lowercases it; a path with
            // no extension gets the plain file icon.
            fileImage.setImageResource(getIconResource(extensionOf(fileInfo.filePath)));
        }
    }

    public void loadIcon(FileInfoBean fileInfo, ImageView fileImage, ImageView fileImageFrame) {
        setIcon(fileInfo, fileImage, fileImageFrame);
    }

    public void loadFileIcon(FileInfoBean fileInfo, ImageView fileImage, ImageView fileImageFrame) {
        setIcon(fileInfo, fileImage, fileImageFrame);
    }

    /**
     * Reads the package info of an archive on disk; an exception, a null info or missing
     * application info all yield null so setIcon falls back to the APK drawable.
     */
    private Drawable loadApkIcon(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks for no extra sections; only applicationInfo is needed.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            // Lets the icon load from an archive that is not installed.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            return appInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same dot-and-slash rule as FileCategoryHelper.getExtension, but null instead of empty and
     * without lowercasing.
     */
    private static String extensionOf(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? null : path.substring(dot + 1);
    }
}

/*
 * Classifies files by a given MIME type or one looked up from the extension, matches paths against
 * fixed app folders, and gathers file facts for listing. Each type check falls back to MimeUtils
 * on the extension from getFileExtension when no MIME type is passed, and isArchive and isDocument
 * combine those checks. The folder checks compare the lowercased parent directory of a path
 * against lowercased static lists. buildFileInfo, getImageInfo and loadApkIcon read the file
 * system or package manager to fill beans, while isVisibleFile hides entries unless AccessManager
 * reports full access.
 */
package com.velvatra.files.explorer.boost.clean.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velvatra.files.explorer.boost.clean.app.util.access.AccessManager;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.ImageMeta;
import com.google.android.gms.common.util.ArrayUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileUtils {
    /**
     * Compared by exact string equality in isNotSecureDir, so a trailing slash or a different
     * mount prefix does not match.
     */
    private static String androidSecureDir = "/mnt/sdcard/.android_secure";

    /**
     * Each list holds full directory paths ending in a slash, lowercased once in the static block
     * so the path checks can compare lowercased keys; the msflogs folder sits in both the
     * messenger and log lists, so one path can match both.
     */
    private static final List<String> messengerDirs = new ArrayList<String>();
    private static final List<String> facebookDirs = new ArrayList<String>();
    private static final List<String> weixinDirs = new ArrayList<String>();
    private static final List<String> logDirs = new ArrayList<String>();

    /**
     * Paths relative to the external storage root; isVisibleFile hides anything whose path starts
     * with one of them joined to that root.
     */
    private static String[] browserCacheDirs = {
            "miren_browser/imagecaches"
    };

    static {
        messengerDirs.add("/storage/emulated/0/Tencent/QQ_Images/".toLowerCase());
        messengerDirs.add("/storage/emulated/0/Tencent/msflogs/".toLowerCase());

        facebookDirs.add("/storage/emulated/0/DCIM/Facebook/".toLowerCase());

        weixinDirs.add("/storage/emulated/0/Tencent/MicroMsg/WeiXin/".toLowerCase());

        logDirs.add("/storage/emulated/0/Tencent/msflogs/".toLowerCase());
    }

    public static String pdfMimeType = "application/pdf";
    public static String plainTextMimeType = "text/plain";
    public static HashSet<String> wordMimeTypes = new HashSet<String>() {
        {
            add("application/msword");
            add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        }
    };
    public static HashSet<String> excelMimeTypes = new HashSet<String>() {
        {
            add("application/vnd.ms-excel");
            add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            add("application/vnd.ms-excel.addin.macroenabled.12");
            add("application/vnd.ms-excel.sheet.binary.macroenabled.12");
            add("application/vnd.ms-excel.sheet.macroenabled.12");
            add("application/vnd.ms-excel.template.macroenabled.12");
        }
    };
    /**
     * Filled with addAll from the word and excel sets during static initialisation, so those sets
     * must be declared above this one; if they were moved below, they would still be null here and
     * addAll would throw.
     */
    public static HashSet<String> documentMimeTypes = new HashSet<String>() {
        {
            add(plainTextMimeType);
            add(pdfMimeType);
            addAll(FileUtils.wordMimeTypes);
            addAll(FileUtils.excelMimeTypes);
        }
    };
    public static String zipMimeType = "application/zip";
    public static String gifMimeType = "image/gif";
    public static HashSet<String> rarMimeTypes = new HashSet<String>() {
        {
            add("application/x-rar-compressed");
            add("application/x-rar");
            add("application/rar");
        }
    };
    /**
     * Depends on zipMimeType and rarMimeTypes being initialised first, in the same way as
     * documentMimeTypes.
     */
    public static HashSet<String> archiveMimeTypes = new HashSet<String>() {
        {
            add(zipMimeType);
            addAll(FileUtils.rarMimeTypes);
        }
    };

    public static boolean isApk(String filePath) {
        // The extension is compared case-sensitively, so "app.APK" yields "APK" and is not
        // reported as an apk.
        return TextUtils.equals(getFileExtension(filePath), "apk");
    }

    public static boolean isArchive(String filePath, String mimeType) {
        return isZip(filePath, mimeType) || isRar(filePath, mimeType);
    }

    public static boolean isDocument(String filePath, String mimeType) {
        return isExcel(filePath, mimeType) || isPdf(filePath, mimeType) || isPlainText(filePath, mimeType) ||
                isWord(filePath, mimeType);
    }

    /**
     * A null mimeType is replaced by the MimeUtils lookup for the extension; a set lookup or
     * equals against a null result gives false rather than throwing, and the other type checks
     * follow the same pattern.
     */
    public static boolean isExcel(String filePath, String mimeType) {
        if (mimeType == null) {
            mimeType = MimeUtils.getMimeType(getFileExtension(filePath));
        }
        return excelMimeTypes.contains(mimeType);
    }

    public static boolean isFacebookPath(String path) {
        if (TextUtils.isEmpty(path)) return false;

        // Keeps everything up to and including the last slash, so
        // "/storage/emulated/0/DCIM/Facebook/a.jpg" gives "/storage/emulated/0/dcim/facebook/"
        // after lowercasing and matches; files in subfolders do not match, and a path without a
        // slash gives an empty key that matches nothing.
        int lastIndex = path.lastIndexOf('/');
        String key = path.substring(0, lastIndex + 1);
        return facebookDirs.contains(key.toLowerCase());
    }

    public static boolean isGif(String filePath, String mimeType) {
        if (mimeType == null) {
            mimeType = MimeUtils.getMimeType(getFileExtension(filePath));
        }

        // A null result from the extension lookup must stop here, because String.contains throws
        // on a null argument.
        if (mimeType == null) {
            return false;
        }
        return gifMimeType.contains(mimeType);
    }

    /**
     * 是否非加密目录
     *
     * @param path 路径
     * @return true or false
     */
    public static boolean isNotSecureDir(final String path) {
        // path must not be null, because equals is called on it.
        return !path.equals(androidSecureDir);
    }

    public static boolean isPdf(String filePath, String mimeType) {
        if (mimeType == null) {
            mimeType = MimeUtils.getMimeType(getFileExtension(filePath));
        }
        return pdfMimeType.equals(mimeType);
    }

    public static boolean isPlainText(String filePath, String mimeType) {
        if (mimeType == null) {
            mimeType = MimeUtils.getMimeType(getFileExtension(filePath));
        }
        return plainTextMimeType.equals(mimeType);
    }

    public static boolean isRar(String filePath, String mimeType) {
        if (mimeType == null) {
            mimeType = MimeUtils.getMimeType(getFileExtension(filePath));
        }
        return rarMimeTypes.contains(mimeType);
    }

    public static boolean isWeixinPath(String path) {
        if (TextUtils.isEmpty(path)) return false;

        int lastIndex = path.lastIndexOf('/');
        String key = path.substring(0, lastIndex + 1);
        return weixinDirs.contains(key.toLowerCase());
    }

    public static boolean isWord(String filePath, String mimeType) {
        if (mimeType == null) {
            mimeType = MimeUtils.getMimeType(getFileExtension(filePath));
        }
        return wordMimeTypes.contains(mimeType);
    }

    public static boolean isZip(String filePath, String mimeType) {
        if (mimeType == null) {
            mimeType = MimeUtils.getMimeType(getFileExtension(filePath));
        }
        return zipMimeType.equals(mimeType);
    }

    public static String joinPath(String basePath, String relativePath) {
        String dirSeparator = File.separator;
        // Adds a separator only when basePath lacks a trailing one: "/sdcard" with "a" and
        // "/sdcard/" with "a" both give "/sdcard/a".
        if (basePath.endsWith(dirSeparator)) {
            return basePath + relativePath;
        } else {
            return basePath + dirSeparator + relativePath;
        }
    }

    public static FileInfoBean buildFileInfo(File jsonFile, final FilenameFilter filter, boolean include_hide) {
        FileInfoBean file = new FileInfoBean();
        String fullPath = jsonFile.getPath();
        File f = new File(fullPath);
        file.canRead = f.canRead();
        file.canWrite = f.canWrite();
        file.isHidden = f.isHidden();
        file.fileName = jsonFile.getName();
        long longDate = f.lastModified();
        file.ModifiedDate = longDate;
        boolean isDir = f.isDirectory();
        file.IsDir = isDir;
        file.filePath = fullPath;
        if (isDir) {
            int count = 0;
            File[] files = f.listFiles(filter);

            // listFiles returns null on an I/O error or for an unlistable directory, so such a
            // directory yields no bean at all rather than one with a zero count; callers must
            // handle null.
            if (files == null) {
                return null;
            } else {
                for (File file_path : files) {
                    // Since && binds tighter than ||, a child counts when it is (hidden and
                    // include_hide) or not hidden, and is not the android secure directory;
                    // children were already narrowed by the filter.
                    if ((file_path.isHidden() && (include_hide) || (file_path.isHidden() == false)) && isNotSecureDir(file_path.getAbsolutePath())) {
                        count++;
                    }
                }
                file.Count = count;
            }
        } else {
            // Only plain files get a size; directories keep the bean's default fileSize and get
            // Count instead.
            file.fileSize = f.length();
        }

        return file;
    }

    /**
     * 读取apk文件的图标
     *
     * @param ctx     context
     * @param apkPath apk path
     * @return icon, or null
     */
    public static Drawable loadApkIcon(Context ctx, String apkPath) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source directories at the archive lets loadIcon read the icon from an
            // apk that is not installed; getPackageArchiveInfo gives null for a file it cannot
            // parse, which falls through to null.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.e("Util", e.toString());
            }
        }
        return null;
    }

    /**
     * @param path 文件名
     * @return 文件后缀(不含句点)
     */
    public static String getFileExtension(String path) {
        // Takes the text after the last dot: "a.tar.gz" gives "gz", and a path with no dot gives
        // an empty string.
        int lastIndex = path.lastIndexOf('.');
        if (lastIndex != -1) {
            return path.substring(lastIndex + 1, path.length());
        }
        return "";
    }

    public static ImageMeta getImageInfo(FileInfoBean imageFile) {
        ImageMeta imageInfo = new ImageMeta();
        long modifiedTime = imageFile.ModifiedDate;
        // A ten-digit value is read as seconds and scaled to milliseconds, so 1700000000 becomes
        // 1700000000000; thirteen-digit millisecond values pass unchanged.
        if (String.valueOf(modifiedTime).length() == 10) {
            modifiedTime *= 1000L;
        }

        imageInfo.modifiedTime = modifiedTime;
        // Decode imageInfo dimensions without actually loading the file to memory
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight; if decoding fails, both are -1, and the meta keeps those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.filePath, options);
        imageInfo.height = options.outHeight;
        imageInfo.width = options.outWidth;
        options.inJustDecodeBounds = false;

        return imageInfo;
    }

    public static String removeExtension(String path) {
        // Cuts at the last dot, so "a.b.txt" gives "a.b"; a name without a dot gives an empty
        // string, not the input.
        int lastIndex = path.lastIndexOf('.');
        if (lastIndex != -1) {
            return path.substring(0, lastIndex);
        } else {
            return "";
        }
    }

    public static String getFileName(String path) {
        // Returns the part after the last slash; a bare name such as "a.txt" with no slash gives
        // an empty string.
        int lastIndex = path.lastIndexOf('/');
        if (lastIndex == -1) {
            return "";
        } else {
            return path.substring(lastIndex + 1);
        }
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isStorageRootPath(String path) {
        final String[] STORAGE_ROOT_NAME = new String[]{
                "storage", "emulated", ""
        };

        // String.split drops trailing empty parts, so "/storage/emulated/" ends in "emulated", and
        // "/" yields an empty array, which is treated as the empty name; "/storage/emulated/0"
        // ends in "0" and is not a root.
        String[] paths = path.split(File.separator);
        String lastElement = paths.length == 0 ? "" : paths[paths.length - 1];
        return ArrayUtils.contains(STORAGE_ROOT_NAME, lastElement);
    }

    /**
     * 是否扩展存储
     *
     * @return true or false
     */
    public static boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 是否可见文件
     *
     * @param file 文件
     * @return true or false
     */
    public static boolean isVisibleFile(File file) {
        // Full access overrides every later rule, so hidden files, dot files and browser caches
        // are all shown.
        if (AccessManager.getInstance().hasFullAccess()) {
            return true;
        }

        if (file.isHidden()) {
            return false;
        }

        if (file.getName().startsWith(".")) {
            return false;
        }

        // Each cache prefix is built on the storage root; for example, with root
        // "/storage/emulated/0" the prefix is "/storage/emulated/0/miren_browser/imagecaches".
        String externalPath = getExternalStoragePath();
        for (String path : browserCacheDirs) {
            if (file.getPath().startsWith(FileUtils.joinPath(externalPath, path))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isVisiblePath(String path) {
        File file = new File(path);
        return isVisibleFile(file);
    }

    public static boolean isLogPath(String path) {
        if (TextUtils.isEmpty(path)) return false;

        int lastIndex = path.lastIndexOf('/');
        String key = path.substring(0, lastIndex + 1);
        // Uses the same parent-directory match as isFacebookPath, against logDirs.
        return logDirs.contains(key.toLowerCase());
    }

    public static boolean isMessengerPath(String path) {
        if (TextUtils.isEmpty(path)) return false;

        int lastIndex = path.lastIndexOf('/');
        String key = path.substring(0, lastIndex + 1);
        return messengerDirs.contains(key.toLowerCase());
    }
}

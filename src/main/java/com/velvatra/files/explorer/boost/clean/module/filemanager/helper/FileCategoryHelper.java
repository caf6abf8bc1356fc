/*
 * Sorts files into categories and turns a category into a MediaStore query, a directory filter and
 * a display-name string. Classification in getCategory is static and runs its rules in a fixed
 * order, with either the MIME type or the extension able to decide each stage. getFilter applies
 * that classification to names alone, while query maps a category to a content URI, projection,
 * selection and sort order. An instance holds only the Context, used for the content resolver, and
 * the selected category, which getCategoryNameRes reads and getFilter copies at the moment it is
 * called.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvatra.files.explorer.boost.clean.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * File categories: which category a file belongs to (by MIME type and extension), the MediaStore
 * query and the directory filter of a category, and its display name.
 */
public class FileCategoryHelper {

    public enum FileCategory {
        /**
         * Doc_Zip is a combined view: the filter accepts Doc or Archives files, the query matches
         * both MIME sets, and it takes the document title.
         */
        All, Music, Video, Picture, GIF, Doc, Archives, Apk, Download, Doc_Zip, Folder, Other;

        /**
         * The reverse of ordinal(); the value must be a valid ordinal.
         */
        public static FileCategory convertToType(int type) {
            return values()[type];
        }
    }

    /**
     * Every category a single file or folder can fall into, in display order.
     */
    public static final FileCategory[] categories = new FileCategory[]{
            FileCategory.Folder, FileCategory.Picture, FileCategory.GIF, FileCategory.Video,
            FileCategory.Music, FileCategory.Doc, FileCategory.Archives, FileCategory.Apk,
            FileCategory.Other
    };

    /**
     * Both are compared to the lowercased MIME type by equality; the GIF check has to run before
     * the image/ prefix test, which would otherwise claim it.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final String GIF_MIME = "image/gif";
    /**
     * Extension sets hold lowercase names without the dot, matching what getExtension returns; gif
     * is absent from PICTURE_EXT because getCategory tests it earlier.
     */
    private static final Set<String> PICTURE_EXT = set("jpg", "jpeg", "png", "bmp", "webp", "heic", "heif");
    private static final Set<String> VIDEO_EXT = set("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v", "ts");
    private static final Set<String> MUSIC_EXT = set("mp3", "wav", "wma", "amr", "aac", "m4a", "ogg", "flac", "mid", "midi");
    private static final Set<String> ARCHIVE_EXT = set("zip", "rar", "7z", "tar", "gz");
    private static final Set<String> DOC_EXT = set("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt");
    /**
     * MIME sets are matched exactly in getCategory and sent as IN lists by query, so each entry
     * must equal the stored mime_type string.
     */
    private static final Set<String> ARCHIVE_MIME = set("application/zip", "application/x-rar-compressed",
            "application/x-rar", "application/rar", "application/x-7z-compressed");
    private static final Set<String> DOC_MIME = set("text/plain", "application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation");

    private final Context context;
    /**
     * Starts as All, so before selectCategory the filter accepts every name and the title resource
     * is main_files.
     */
    private FileCategory category = FileCategory.All;

    public FileCategoryHelper(Context context) {
        this.context = context;
    }

    public void selectCategory(FileCategory category) {
        this.category = category;
    }

    /**
     * Doc and Doc_Zip share one title, and All takes the generic files title.
     */
    public int getCategoryNameRes() {
        switch (category) {
            case Music:
                return R.string.music;
            case Video:
                return R.string.video;
            case Picture:
                return R.string.picture;
            case GIF:
                return R.string.fm_category_gif;
            case Doc:
            case Doc_Zip:
                return R.string.document;
            case Archives:
                return R.string.category_archives;
            case Apk:
                return R.string.main_apks;
            case Download:
                return R.string.main_downloads;
            case Folder:
                return R.string.fm_category_folder;
            case Other:
                return R.string.category_other;
            case All:
            default:
                return R.string.main_files;
        }
    }

    /**
     * Folders always pass, so a browser can go down into them; files pass when they belong to the
     * selected category (All and Download take every file).
     */
    public FilenameFilter getFilter() {
        // Copied so a filter already handed out keeps its category if selectCategory is called
        // later.
        final FileCategory selected = category;
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The directory test touches the file system for each name; for Folder it is the
                // only way to pass, since getCategory never returns Folder.
                if (selected == FileCategory.All || selected == FileCategory.Download
                        || new File(dir, name).isDirectory()) {
                    return true;
                }
                // No MIME type here, so only the extension decides: "notes.TXT" gives ext "txt"
                // and Doc, while a name with no dot gives Other.
                FileCategory fc = getCategory(name, null);
                if (selected == FileCategory.Doc_Zip) {
                    return fc == FileCategory.Doc || fc == FileCategory.Archives;
                }
                return fc == selected;
            }
        };
    }

    /**
     * Gives the same result as getCategory.
     */
    public static FileCategory getFileCategory(String path, String mimeType) {
        return getCategory(path, mimeType);
    }

    /**
     * Stages run in order and the first match wins, each accepting either a MIME match or an
     * extension match. So "clip.mp3" typed "video/mp4" is Video, since the video stage precedes
     * music, and "anim.gif" typed "image/png" is GIF. A null MIME type becomes an empty string,
     * which matches no MIME rule.
     */
    public static FileCategory getCategory(String path, String mimeType) {
        String ext = getExtension(path);
        String mime = mimeType == null ? "" : mimeType.toLowerCase(Locale.US);
        if ("gif".equals(ext) || GIF_MIME.equals(mime)) {
            return FileCategory.GIF;
        }
        if (mime.startsWith("image/") || PICTURE_EXT.contains(ext)) {
            return FileCategory.Picture;
        }
        if (mime.startsWith("video/") || VIDEO_EXT.contains(ext)) {
            return FileCategory.Video;
        }
        if (mime.startsWith("audio/") || MUSIC_EXT.contains(ext)) {
            return FileCategory.Music;
        }
        if ("apk".equals(ext) || APK_MIME.equals(mime)) {
            return FileCategory.Apk;
        }
        // A MIME type from one set with an extension from the other, such as "a.pdf" typed
        // application/zip, yields Archives because this stage runs first.
        if (ARCHIVE_MIME.contains(mime) || ARCHIVE_EXT.contains(ext)) {
            return FileCategory.Archives;
        }
        if (DOC_MIME.contains(mime) || DOC_EXT.contains(ext)) {
            return FileCategory.Doc;
        }
        return FileCategory.Other;
    }

    /**
     * MediaStore rows of a category with _id, _data, _size, date_modified and mime_type, plus
     * bucket, album and duration for videos, duration for music and bucket for pictures and GIFs.
     * Null for Folder and Other, which MediaStore does not list as files.
     */
    public Cursor query(FileCategory fc, FileSortHelper.SortMethod sort) {
        // Wrapped in an ArrayList because Arrays.asList alone is fixed-size and the cases below
        // add columns.
        List<String> projection = new ArrayList<>(Arrays.asList(
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE));
        Uri uri;
        String selection = null;
        // Filled by the cases in the order of their ? placeholders; the All case leaves it empty.
        List<String> args = new ArrayList<>();
        switch (fc) {
            case Video:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                projection.addAll(Arrays.asList(MediaStore.Video.VideoColumns.BUCKET_ID,
                        MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.VideoColumns.ALBUM, MediaStore.Video.VideoColumns.DURATION));
                break;
            case Music:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection.add(MediaStore.Audio.AudioColumns.DURATION);
                break;
            case Picture:
            case GIF:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                projection.addAll(Arrays.asList(MediaStore.Images.ImageColumns.BUCKET_ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                // One placeholder, the GIF type, serves both: GIF keeps image rows equal to it and
                // Picture keeps the rest.
                selection = MediaStore.MediaColumns.MIME_TYPE + (fc == FileCategory.GIF ? " = ?" : " != ?");
                args.add(GIF_MIME);
                break;
            case Doc:
                uri = MediaStore.Files.getContentUri("external");
                selection = mimeIn(DOC_MIME, args);
                break;
            case Archives:
                uri = MediaStore.Files.getContentUri("external");
                selection = mimeIn(ARCHIVE_MIME, args);
                break;
            case Doc_Zip:
                uri = MediaStore.Files.getContentUri("external");
                // A fresh set joins both MIME lists without changing the shared constants.
                Set<String> mimes = new HashSet<>(DOC_MIME);
                mimes.addAll(ARCHIVE_MIME);
                selection = mimeIn(mimes, args);
                break;
            case Apk:
                uri = MediaStore.Files.getContentUri("external");
                // Apk filters by path suffix rather than MIME type, so archives stored with
                // another type still appear.
                selection = MediaStore.MediaColumns.DATA + " LIKE ?";
                args.add("%.apk");
                break;
            case Download:
                uri = MediaStore.Files.getContentUri("external");
                // Keeps rows whose path lies under the public Downloads folder at any depth, since
                // % also matches slashes; rows without a MIME type are left out.
                selection = MediaStore.MediaColumns.DATA + " LIKE ? AND " + MediaStore.MediaColumns.MIME_TYPE + " IS NOT NULL";
                args.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/%");
                break;
            case All:
                uri = MediaStore.Files.getContentUri("external");
                selection = MediaStore.MediaColumns.MIME_TYPE + " IS NOT NULL";
                break;
            default:
                // Folder and Other end here with null, so callers must handle a null cursor.
                return null;
        }
        // The caller owns the returned cursor and must close it; ContentResolver.query may also
        // return null.
        return context.getContentResolver().query(uri, projection.toArray(new String[0]), selection,
                args.toArray(new String[0]), sortOrder(sort));
    }

    /**
     * Turns a sort method into an ORDER BY clause; null passes null so the provider keeps its
     * default order, and date sorts oldest first.
     */
    private static String sortOrder(FileSortHelper.SortMethod sort) {
        if (sort == null) {
            return null;
        }
        switch (sort) {
            case dateR:
                return MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
            case size:
                return MediaStore.MediaColumns.SIZE + " ASC";
            case sizeR:
                return MediaStore.MediaColumns.SIZE + " DESC";
            case name:
                return MediaStore.MediaColumns.DISPLAY_NAME + " ASC";
            case nameR:
                return MediaStore.MediaColumns.DISPLAY_NAME + " DESC";
            case date:
            default:
                return MediaStore.MediaColumns.DATE_MODIFIED + " ASC";
        }
    }

    /**
     * Builds "mime_type IN (?,?,...)" with one placeholder per set entry and appends each entry to
     * args in the same order, so a set of two yields two placeholders and two args. A comma is
     * written whenever args is already non-empty, so args must come in empty; each caller here
     * passes the fresh list from query.
     */
    private static String mimeIn(Set<String> mimes, List<String> args) {
        StringBuilder sb = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE).append(" IN (");
        for (String mime : mimes) {
            if (!args.isEmpty()) {
                sb.append(',');
            }
            sb.append('?');
            args.add(mime);
        }
        return sb.append(')').toString();
    }

    /**
     * Text after the last dot, lowercased, or empty when there is none. A dot before the last
     * slash belongs to a folder, so "/a/b.d/readme" gives ""; "pack.tar.gz" gives "gz" and "name."
     * gives "".
     */
    private static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}

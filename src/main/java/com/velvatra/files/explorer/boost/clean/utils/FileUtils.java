/*
 * Static helpers that turn raw file data into display text and walk folders. They format
 * clock-style durations, take names from paths, give sizes in B, KB, MB or GB, total folders
 * recursively, check for screenshot folders and format dates. The two screenshot paths are
 * computed once at class load, from the public DCIM and Pictures directories. No method keeps
 * state between calls.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class FileUtils {
    private static final String DCIM_SCREENSHOTS_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Screenshots";
    private static final String PICTURES_SCREENSHOTS_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Screenshots";

    public static String formatDuration(long millis) {
        // Zero, negative values and a full day (86,400,000 ms) or more all become 00:00:00, so
        // hours never go above 23. For example, 3,725,000 ms is 3725 s, which gives 01:02:05.
        if (millis <= 0 || millis >= 86400000) {
            return "00:00:00";
        }
        long totalSeconds = millis / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        return formatter.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString();
    }

    public static String getFileName(String path) {
        int lastIndexOf = path.lastIndexOf(File.separator);
        // Returns the part after the last separator. It returns "" when there is no separator,
        // when the path is one character long, or when the path ends with a separator. For
        // example, "/sdcard/a.txt" gives "a.txt" and "/sdcard/" gives "".
        return (lastIndexOf == -1 || path.length() <= 1 || path.length() <= lastIndexOf + 1) ? "" : path.substring(lastIndexOf + 1);
    }

    public static String formatSize(long size) {
        return formatSizeWithPattern(size, "#.00");
    }

    /**
     * Units step by powers of 1024, and the unit is added with no space before it. The decimal
     * separator follows the default locale. With "#.00", 1536 gives 1.50KB and 512 gives 512.00B.
     */
    public static String formatSizeWithPattern(long size, String pattern) {
        String runSize;
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        String fileSizeUnit = "";
        if (size == 0) {
            return "0B";
        }
        double value = size;
        if (size < 1024) {
            fileSizeUnit = "B";
        } else if (size < 1048576) {
            fileSizeUnit = "KB";
            value = ((double) size) / 1024.0d;
        } else if (size < 1073741824) {
            fileSizeUnit = "MB";
            value = ((double) size) / 1048576.0d;
        } else {
            fileSizeUnit = "GB";
            value = ((double) size) / 1.073741824E9d;
        }
        runSize = decimalFormat.format(value);
        return runSize + fileSizeUnit;
    }

    /**
     * Adds file lengths recursively through subdirectories. If listFiles returns null, the
     * exception from reading its length is caught and that level counts as 0. Sibling entries at
     * the outer levels are still summed.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static boolean isScreenshotFolder(String folderPath, String folderName) {
        // A folder named exactly Screenshots counts wherever it is, even when its path matches
        // neither fixed directory.
        return folderPath.equals(DCIM_SCREENSHOTS_DIR) || folderPath.equals(PICTURES_SCREENSHOTS_DIR) || folderName.equals("Screenshots");
    }

    public static String formatDate(long timeStamp) {
        // timeStamp is read as seconds, hence the multiplication by 1000. The output uses the
        // default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeStamp * 1000L));
    }

}

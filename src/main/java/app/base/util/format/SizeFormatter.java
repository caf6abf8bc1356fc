package app.base.util.format;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import app.common.util.storage.StorageInfo2;

/**
 * Size text in 1024-based units, and the totals of internal and removable storage.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    // Example: 1536 gives 1.5 "KB"; 0 gives 0.0 "B".
    public static FormattedSize format(long size) {
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new FormattedSize((float) value, UNITS[unit]);
    }

    public static String formatSize(long size) {
        return format(size).toString();
    }

    public static String formatText(long size) {
        return format(size).toString();
    }

    public static StorageInfo2 getInternalInfo(Context context) {
        return read(Environment.getDataDirectory());
    }

    // Null unless a removable card is mounted; emulated shared storage lives on the data partition.
    public static StorageInfo2 getSdCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return null;
        }
        return read(Environment.getExternalStorageDirectory());
    }

    private static StorageInfo2 read(File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        return new StorageInfo2(statFs.getTotalBytes(), statFs.getAvailableBytes());
    }
}

/*
 * Brings the app's photo table in line with the device's MediaStore images and gives each new
 * photo two perceptual hashes. updateHashes takes the DAO's max id, lets queryPhotos fetch only
 * MediaStore rows above it, and decodes each file at reduced size. It stores each file's
 * difference hash in dateTaken and its average hash in width, then writes the batch through the
 * photo DAO. It then calls removeMissingPhotos to delete stored rows whose image is gone. Both
 * queries keep only rows whose file exists on disk.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.hash;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PhotoScanner {
    /**
     * The column order here fixes the cursor indexes 0 to 5 that queryPhotos reads.
     */
    private final static String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN,
    };

    /**
     * 查询手机中的照片
     */
    private static List<PhotoEntity> queryPhotos(Context context, long maxId) {
        final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only rows with an _ID above maxId come back, newest DATE_TAKEN first, so repeated runs
        // pick up only images added after the highest stored id.
        Cursor cursor = context.getContentResolver().query(contentUri, projection, MediaStore.Images.Media._ID + ">?", new String[]{maxId + ""}, MediaStore.Images.Media.DATE_TAKEN + " desc");
        List<PhotoEntity> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            PhotoEntity photo = new PhotoEntity();
            photo.primaryId = cursor.getLong(0);
            photo.path = cursor.getString(1);
            photo.displayName = cursor.getString(2);
            // digest receives the MIME_TYPE column.
            photo.digest = cursor.getString(3);
            photo.size = cursor.getLong(4);
            photo.createdTime = cursor.getLong(5);
            if (TextUtils.isEmpty(photo.path)) {
                continue;
            }
            final File file = new File(photo.path);
            if (file.exists()) {
                // modifiedTime is kept in seconds: EXIF milliseconds are divided by 1000, and if
                // EXIF yields 0 the DATE_TAKEN milliseconds are used instead, so 1,234,000 ms
                // becomes 1,234.
                long modifiedTime = (long) (readExifTime(photo.path) / 1000.0);
                if (modifiedTime == 0) {
                    modifiedTime = (photo.createdTime / 1000);
                }
                photo.modifiedTime = modifiedTime;
                list.add(photo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 查询手机中存在的照片的id
     */
    private static List<Long> queryIndexedIds(Context context) {
        final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Unlike queryPhotos, this reads every image row with no id filter, because the cleanup
        // needs the full set of live ids.
        Cursor cursor = context.getContentResolver().query(
                contentUri,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null,
                null,
                null);
        List<Long> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            long photoId = cursor.getLong(0);
            String path = cursor.getString(1);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            final File file = new File(path);
            if (file.exists()) {
                list.add(photoId);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 获取exif中的时间
     *
     * @param path 文件的绝对路径
     * @return 毫秒
     */
    private static long readExifTime(String path) {
        try {
            // EXIF DateTime carries no zone, so the string is parsed in the device's default time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

            final ExifInterface exifInterface = new ExifInterface(path);
            final String attribute = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (attribute != null) {
                return format.parse(attribute).getTime();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A 0 result covers a missing tag, an unreadable file and an unparsable string;
        // queryPhotos then falls back to DATE_TAKEN.
        return 0;
    }

    /**
     * 移除数据库中已不存在于手机的图片
     */
    private static void removeMissingPhotos(Context context) {
        // Failures in either query or in the delete are printed and swallowed, so updateHashes
        // still returns normally.
        try {
            List<Long> indexedIds = queryIndexedIds(context);
            List<Long> appIndexedIds = AppDatabaseManager.getDatabase(context).getPhotoDao().getAllPhotoIds();

            // What remains are stored ids that MediaStore no longer lists or whose file no longer
            // exists.
            appIndexedIds.removeAll(indexedIds);
            if (appIndexedIds.size() > 0) {
                AppDatabaseManager.getDatabase(context).getPhotoDao().deleteByIds(appIndexedIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新图片的哈希
     */
    public static void updateHashes(Context context) {
        long maxId = AppDatabaseManager.getDatabase(context).getPhotoDao().getMaxId();
        final List<PhotoEntity> photoEntities = queryPhotos(context, maxId);
        for (PhotoEntity entity : photoEntities) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A sample size of 8 decodes one eighth of each side, or 1/64 of the pixels, which is
            // ample for the 9x8 and 8x8 thumbnails taken from it.
            options.inSampleSize = 8;
            // For an unreadable file decodeFile gives null, extractThumbnail passes null on, and
            // both hashes become 0, which grouping never matches.
            Bitmap bitmap = BitmapFactory.decodeFile(entity.path, options);
            final Bitmap bit9x8 = ImageHasher.extractThumbnail(bitmap, 9, 8);
            entity.dateTaken = ImageHasher.differenceHash(bit9x8);
            final Bitmap bit8x8 = ImageHasher.extractThumbnail(bitmap, 8, 8);
            entity.width = ImageHasher.averageHash(bit8x8);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (bit8x8 != null && !bit8x8.isRecycled()) {
                bit8x8.recycle();
            }
            if (bit9x8 != null && !bit9x8.isRecycled()) {
                bit9x8.recycle();
            }
        }
        // The whole batch is written in one call, and stale rows are removed only after it.
        AppDatabaseManager.getDatabase(context).getPhotoDao().updateAll(photoEntities);
        removeMissingPhotos(context);
    }
}

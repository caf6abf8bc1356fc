/*
 * Fills the in-memory MediaRows provider with four file rows and checks that MediaFileScanner's
 * picture query keeps only the images under a Screenshots folder, newest first.
 */
package com.velvatra.files.explorer.boost.clean.app.bigfiles.scan;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFileScannerTest {

    /**
     * Inserts one row with a fixed size of 1000 and no media_type or display name, through the
     * content resolver so it reaches the provider registered for the media authority.
     */
    private static void row(Context context, String path, String mime, long modified) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("mime_type", mime);
        values.put("_size", 1000L);
        values.put("date_modified", modified);
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    @Test
    public void listsOnlyImagesInScreenshotFolders() {
        // Registers MediaRows for the media authority before any row is inserted.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        row(context, "/storage/emulated/0/Pictures/Screenshots/s1.png", "image/png", 100);
        row(context, "/storage/emulated/0/DCIM/Screenshots/s2.jpg", "image/jpeg", 200);
        row(context, "/storage/emulated/0/DCIM/Camera/photo.jpg", "image/jpeg", 300);
        row(context, "/storage/emulated/0/Pictures/Screenshots/rec.mp4", "video/mp4", 400);

        // Expected result: the Camera photo is left out by its folder and rec.mp4 by its video
        // type, and s2 (modified 200) comes before s1 (modified 100).
        List<FileBean> files = MediaFileScanner.queryFiles(context, FileCategoryHelper.FileCategory.Picture, false);

        assertEquals(2, files.size());
        assertEquals("/storage/emulated/0/DCIM/Screenshots/s2.jpg", files.get(0).getPath());
        assertEquals("/storage/emulated/0/Pictures/Screenshots/s1.png", files.get(1).getPath());
    }
}

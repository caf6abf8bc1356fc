/*
 * Opens the image detail screen for a PNG written to external storage and checks what it shows,
 * that opening it asks for an image viewer, and that confirmed deletion removes the file.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {
    @Test
    public void showsTheImageAndDeletesIt() throws Exception {
        FileDirActivityTest.grantAllFilesAccess();
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 30 by 20 bitmap, so the screen must report its size as 30*20.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileInfoBean bean = new FileInfoBean();
        bean.filePath = image.getPath();
        bean.fileName = image.getName();
        bean.fileSize = image.length();
        bean.ModifiedDate = 1600000000L;    // seconds, as the category screens read it from MediaStore
        Context context = RuntimeEnvironment.getApplication();

        // The image category screens send this intent (ImageDetailActivity.start3).
        Intent intent = new Intent(context, ImageDetailActivity.class).putExtra("file_info", bean);
        ImageDetailActivity screen = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        assertEquals(image.getPath(), ((TextView) screen.findViewById(R.id.path_text)).getText().toString());
        assertEquals("30*20", ((TextView) screen.findViewById(R.id.create_time_text)).getText().toString());
        // The date shown is ModifiedDate turned into milliseconds (1600000000 s times 1000) and
        // formatted in the full date style of the default locale.
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL).format(1600000000000L), ((TextView) screen.findViewById(R.id.date_text)).getText().toString());

        screen.findViewById(R.id.open_file).performClick();
        // The open button starts a chooser, whose EXTRA_INTENT is the view intent carrying the
        // PNG's MIME type.
        Intent view = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());

        // Delete followed by the positive button must remove the file; the wait allows for the
        // deletion to finish later.
        screen.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FileDirActivityTest.waitFor(() -> !image.exists());
    }
}

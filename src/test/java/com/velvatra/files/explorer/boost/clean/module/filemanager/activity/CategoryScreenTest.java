package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void apkScreenFromFilesTabListsMediaStoreApk() throws Exception {
        FileDirActivityTest.grantAllFilesAccess();
        Robolectric.setupContentProvider(MediaRows.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", apk.getPath());
        values.put("_size", 1000L);
        values.put("date_modified", 100L);
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

        // The Files tab's tile sends this intent (HomeFragment.startCategoryActivity).
        Intent intent = new Intent(context, ApkCategoryHomeActivity.class).putExtra("extra_is_return_show_ad", true);
        ApkCategoryHomeActivity screen = Robolectric.buildActivity(ApkCategoryHomeActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        FileDirActivityTest.waitFor(() -> shows(root, "game.apk"));
    }
}

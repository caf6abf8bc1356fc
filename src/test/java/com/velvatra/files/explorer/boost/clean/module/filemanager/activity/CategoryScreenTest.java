package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;

import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;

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

    private static File download(String name, long size, long date) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("mime_type", "application/pdf");
        values.put("_size", size);
        values.put("date_modified", date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        return file;
    }

    private static String names(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.text_name);
            if (name != null) out.append(name.getText()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void downloadScreenListsSortsAndDeletesSelection() throws Exception {
        FileDirActivityTest.grantAllFilesAccess();
        Robolectric.setupContentProvider(MediaRows.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        File big = download("b.pdf", 3000L, 100L);
        download("a.pdf", 2000L, 200L);
        download("c.pdf", 1000L, 300L);

        Intent intent = new Intent(context, DownloadCategoryHomeActivity.class).putExtra("extra_is_return_show_ad", true);
        DownloadCategoryHomeActivity screen = Robolectric.buildActivity(DownloadCategoryHomeActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        FileDirActivityTest.waitFor(() -> names(rows).split(" ").length == 3);

        screen.findViewById(R.id.sort_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_sort_name_asc).performClick();
        FileDirActivityTest.waitFor(() -> names(rows).equals("a.pdf b.pdf c.pdf"));
        screen.findViewById(R.id.sort_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_sort_size_asc).performClick();
        FileDirActivityTest.waitFor(() -> names(rows).equals("c.pdf a.pdf b.pdf"));

        rows.getChildAt(3).findViewById(R.id.btn_select).performClick();
        screen.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FileDirActivityTest.waitFor(() -> !big.exists());
        assertEquals(2, big.getParentFile().list().length);
    }
}

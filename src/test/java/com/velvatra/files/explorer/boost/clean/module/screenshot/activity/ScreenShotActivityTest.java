/*
 * Checks that the screenshot screen lists only media rows stored under Screenshots folders, newest
 * first, and that deleting a selected entry removes both the file and its row from the list. Media
 * rows are seeded through a test content provider, and the screen is opened through the app's
 * navigator from a plain host activity. Loading and deleting run asynchronously, so each step
 * waits on the adapter's item count before asserting.
 */
package com.velvatra.files.explorer.boost.clean.module.screenshot.activity;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.screenshot.adapter.ScreenshotAdapter;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsScreenshotsAndDeletesTheSelectedOne() throws Exception {
        // Registers the test media provider under the media authority, so the screen's media
        // queries read the rows added below.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        File older = MediaRows.add("Pictures/Screenshots/a.png", "image/png", 1000L, 100);
        File newer = MediaRows.add("DCIM/Screenshots/b.png", "image/png", 1000L, 200);
        // Stored under Camera rather than a Screenshots folder, so it must stay out of the list,
        // which is why two items are expected and not three.
        File camera = MediaRows.add("DCIM/Camera/c.png", "image/png", 1000L, 300);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openScreenShot(caller, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class, intent).setup().get();
        ScreenshotAdapter adapter = (ScreenshotAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        await(10000, () -> adapter.getData().size() == 2);
        // The file named newer is expected at the top, so the list order is checked as well as its
        // contents.
        assertEquals(newer.getPath(), ((FileItem) adapter.getData().get(0)).file.getPath());

        // Selects the top entry, the newer screenshot, as a tap on its child view would.
        activity.onItemChildClick(adapter, activity.findViewById(R.id.recycler_view), 0);
        activity.findViewById(R.id.btn_clean).performClick();
        // Delete asks for confirmation in a dialog; only its OK button starts the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(10000, () -> adapter.getData().size() == 1);
        assertFalse(newer.exists());
        // Only the selected file is removed; the other screenshot and the camera image stay on
        // disk.
        assertTrue(older.exists() && camera.exists());
        assertEquals(older.getPath(), ((FileItem) adapter.getData().get(0)).file.getPath());
    }
}

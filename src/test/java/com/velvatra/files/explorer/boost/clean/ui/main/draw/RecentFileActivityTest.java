/*
 * Drives the recent-files screen under Robolectric from start to finish. It seeds two media rows
 * through the MediaRows provider and opens the screen with the intent that ActivityNavigator
 * builds. It then waits for the adapter to fill, selects the first file row, deletes it through
 * the confirm dialog and checks both the disk and the list. The external dir, the all-files app op
 * and the provider are all set up before the activity is built, so its first load sees them.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.draw;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.recent.RecentAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentFileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects file paths from the adapter's rows in order and skips any node that is not a
     * FileItemNode, so the result compares directly with an expected list of paths.
     */
    private static List<String> paths(RecentAdapter adapter) {
        List<String> paths = new ArrayList<>();
        for (BaseNode node : adapter.getData()) {
            if (node instanceof FileItemNode) paths.add(((FileItemNode) node).fileInfo.filePath);
        }
        return paths;
    }

    /** Recent files in the grid, newest first; select one, delete it from disk and list. */
    @Test
    public void listsRecentFilesAndDeletesTheSelectedOne() throws Exception {
        ShadowEnvironment.addExternalDir("emulated/0");
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Robolectric.setupContentProvider(MediaRows.class, "media");
        // now is in seconds, so older is stamped 60 seconds before newer.
        long now = System.currentTimeMillis() / 1000;
        File older = MediaRows.add("DCIM/a.jpg", "image/jpeg", 1000L, now - 60);
        File newer = MediaRows.add("DCIM/b.jpg", "image/jpeg", 1000L, now);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openRecentFiles(caller);
        // The intent comes from the caller's shadow, so the activity gets exactly what
        // openRecentFiles started rather than a hand-built intent.
        RecentFileActivity activity = Robolectric.buildActivity(RecentFileActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.fileList);
        RecentAdapter adapter = (RecentAdapter) list.getAdapter();
        // Await runs the main looper until both rows are present and fails the test if ten seconds
        // pass first.
        await(10000, () -> paths(adapter).size() == 2);
        // Newest first: b.jpg, stamped now, must precede a.jpg, stamped 60 seconds earlier.
        assertEquals(List.of(newer.getPath(), older.getPath()), paths(adapter));

        // Finds the first FileItemNode and uses its index in the full data list, which may hold
        // other node types, as the clicked position.
        activity.onItemChildClick(adapter, list, adapter.getData().indexOf(adapter.getData().stream()
                .filter(n -> n instanceof FileItemNode).findFirst().get()));
        activity.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion finishes after the dialog click returns, so the checks on the file and the
        // list wait until only one row remains.
        await(10000, () -> paths(adapter).size() == 1);
        assertFalse(newer.exists());
        assertEquals(List.of(older.getPath()), paths(adapter));
    }
}

/*
 * Drives the big-files screen under Robolectric, with MediaRows registered as the media content
 * provider. Each test allows all-files access, adds files with chosen sizes and MIME types, and
 * builds BigFileActivity. The first test builds it from the intent that
 * ActivityNavigator.openBigFiles starts. Each test waits for the activity's groups to fill, then
 * ticks rows, deletes through the confirmation dialog, and checks which files remain. The
 * assertions read the groups as picture, video, audio and document at indexes 0 to 3.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileCategoryItem;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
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
public class BigFileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the file names of a group's child nodes in their order; every child is cast to
     * FileItem.
     */
    private static List<String> names(FileCategoryItem group) {
        List<String> names = new ArrayList<>();
        for (BaseNode node : group.getChildNode()) {
            names.add(new File(((FileItem) node).file.getPath()).getName());
        }
        return names;
    }

    @Test
    public void groupsFilesOverEachThresholdAndDeletesTheSelection() throws Exception {
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Registers MediaRows under the media authority, so the rows added below are served from
        // it.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        long mib = 1024 * 1024;
        // The expected groups are: pictures at 1 MiB or more (old at 2 MiB and new at 1 MiB
        // listed, small at one byte under 1 MiB left out), video v at 5 MiB but not clip at 4 MiB,
        // audio s at 3 MiB, and document d at 3 MiB but not n at 2 MiB.
        File old = MediaRows.add("DCIM/old.jpg", "image/jpeg", 2 * mib, 100);
        File photo = MediaRows.add("DCIM/new.jpg", "image/jpeg", mib, 200);
        File small = MediaRows.add("DCIM/small.jpg", "image/jpeg", mib - 1, 300);
        File video = MediaRows.add("Movies/v.mp4", "video/mp4", 5 * mib, 100);
        File clip = MediaRows.add("Movies/clip.mp4", "video/mp4", 4 * mib, 100);
        File song = MediaRows.add("Music/s.mp3", "audio/mpeg", 3 * mib, 100);
        File doc = MediaRows.add("Download/d.pdf", "application/pdf", 3 * mib, 100);
        File note = MediaRows.add("Download/n.pdf", "application/pdf", 2 * mib, 100);

        // Opening through the navigator from a plain caller activity yields the intent the screen
        // is built with.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openBigFiles(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class, intent).setup().get();
        // The wait ends once group 3 has children; Await.await is handed 10000.
        await(10000, () -> activity.groups.get(3).getChildNode() != null && !activity.groups.get(3).getChildNode().isEmpty());

        // Within the picture group, new.jpg comes before old.jpg.
        assertEquals(List.of("new.jpg", "old.jpg"), names(activity.groups.get(0)));
        assertEquals(List.of("v.mp4"), names(activity.groups.get(1)));
        assertEquals(List.of("s.mp3"), names(activity.groups.get(2)));
        assertEquals(List.of("d.pdf"), names(activity.groups.get(3)));
        assertEquals(context.getString(R.string.picture), activity.groups.get(0).title);
        assertEquals(context.getString(R.string.document), activity.groups.get(3).title);

        // One file is ticked by its own check box (row 1 is the first photo under its group).
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(1000, () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_view).performClick();
        // The click marks the first picture child checked and enables the delete button.
        assertTrue(((FileItem) activity.groups.get(0).getChildNode().get(0)).file.isChecked());
        assertTrue(activity.findViewById(R.id.button_text).isEnabled());

        // Select-all ticks every listed file, so the confirmed delete covers all four groups.
        activity.findViewById(R.id.select_all_icon).performClick();
        activity.findViewById(R.id.button_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is asynchronous. Once d.pdf is gone, the other listed files are expected gone
        // and the three unlisted ones still present.
        await(10000, () -> !doc.exists());
        assertFalse(old.exists() || photo.exists() || video.exists() || song.exists());
        assertTrue(small.exists() && clip.exists() && note.exists());
    }

    @Test
    public void tickingEveryFileLeftAfterADeleteShowsAllSelected() throws Exception {
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Robolectric.setupContentProvider(MediaRows.class, "media");
        // a.jpg is 2 MiB and b.jpg is 1 MiB, so both are listed as pictures.
        File gone = MediaRows.add("DCIM/a.jpg", "image/jpeg", 2 * 1024 * 1024, 200);
        MediaRows.add("DCIM/b.jpg", "image/jpeg", 1024 * 1024, 100);
        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Row 2 being bound means both picture children are on screen.
        await(10000, () -> list.findViewHolderForAdapterPosition(2) != null);

        // a.jpg (row 1) is deleted; after the rescan b.jpg is the only file, and ticking it selects all.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_view).performClick();
        activity.findViewById(R.id.button_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait needs three things: the file gone, the rescanned group holding only b.jpg, and
        // row 1 bound again.
        await(10000, () -> !gone.exists() && names(activity.groups.get(0)).equals(List.of("b.jpg"))
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_view).performClick();
        ImageView icon = activity.findViewById(R.id.select_all_icon);
        // getCreatedFromResId gives the drawable resource the icon was set from; here it must be
        // the checked select-all icon.
        assertEquals(R.drawable.ic_select_all_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}

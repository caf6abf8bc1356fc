/*
 * Runs the similar-photos screen end to end with native graphics. Photos are written through
 * DuplicateScanSchedulerTest.photo, then startFresh runs and the screen is opened through
 * ActivityNavigator. Once delete is enabled, the test expects exactly one group and confirms the
 * delete. It then builds the started result activity and checks that one photo of the group and
 * the fourth photo remain.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;
import com.velvatra.files.explorer.boost.clean.module.duplicate.adapter.SimilarContentAdapter;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.GroupNode;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static com.velvatra.files.explorer.boost.clean.module.duplicate.work.DuplicateScanSchedulerTest.startFresh;
import static com.velvatra.files.explorer.boost.clean.module.duplicate.work.DuplicateScanSchedulerTest.photo;

/**
 * Native graphics mode makes Robolectric create and decode bitmaps with real pixel data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotosActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheGroupAndDeletesItsCopiesThenOpensTheResult() throws Exception {
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Registers MediaRows under the media authority before any photo is added.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        File[] near = {photo(context, 1, false, 0), photo(context, 2, false, 1), photo(context, 3, false, 2)};
        File other = photo(context, 4, true, 0);
        startFresh(context);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSimilarPhotos(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SimilarPhotosActivity activity = Robolectric.buildActivity(SimilarPhotosActivity.class, intent).setup().get();
        // Delete being enabled is taken as the end of the scan; the await is handed 15000.
        await(15000, () -> activity.findViewById(R.id.txt_delete).isEnabled());
        // Counts only GroupNode entries in the adapter's data, skipping the other node types.
        long groups = ((SimilarContentAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getData().stream().filter(n -> n instanceof GroupNode).count();
        assertEquals(1, groups);

        activity.findViewById(R.id.txt_delete).performClick();
        // confirm_tv in the latest dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        // The result screen is expected on the application's shadow, not the activity's, because
        // it is started from the application context.
        await(15000, () -> shadowOf(context).peekNextStartedActivity() != null);
        Intent result = shadowOf(context).getNextStartedActivity();
        assertEquals(SimilarPhotoResultActivity.class.getName(), result.getComponent().getClassName());
        SimilarPhotoResultActivity page = Robolectric.buildActivity(SimilarPhotoResultActivity.class, result).setup().get();
        assertTrue(page.findViewById(R.id.cube_close).isShown());
        int kept = 0;
        for (File file : near) {
            kept += file.exists() ? 1 : 0;
        }
        // Exactly one of the three grouped photos is kept, and the fourth photo is untouched.
        assertEquals(1, kept);
        assertTrue(other.exists());
    }
}

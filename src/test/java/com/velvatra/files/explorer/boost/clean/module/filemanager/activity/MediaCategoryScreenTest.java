package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaCategoryScreenTest {
    /** A media file on disk and its MediaStore row (date in seconds), told to observers as MediaStore does. */
    private static File media(Uri table, String path, String mime, long date, String bucket) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("mime_type", mime);
        values.put("_size", 1000L);
        values.put("date_modified", date);
        values.put("bucket_id", bucket);
        values.put("bucket_display_name", bucket);
        values.put("duration", 5000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(table, null);
        return file;
    }

    private static String day(long seconds) {
        return DateFormat.getDateInstance(DateFormat.LONG).format(seconds * 1000);
    }

    /** The page's list, laid out so that its rows exist. */
    private static RecyclerView page(BaseFileCategoryActivity screen, int index) {
        Fragment page = screen.getSupportFragmentManager().getFragments().get(index);
        RecyclerView rows = page.getView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return rows;
    }

    /** FileProvider keeps the roots it read first; each test has a storage folder of its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens the screen as the Files tab does, checks both tabs, then shares, renames and deletes. */
    private static void listsGroupsAlbumsAndActsOnSelection(Class<? extends BaseFileCategoryActivity> kind, Uri table,
                                                            String ext, String mime, int check) throws Exception {
        FileDirActivityTest.grantAllFilesAccess();
        Robolectric.setupContentProvider(MediaRows.class, "media");
        // The Files tab's tile sends this intent (HomeFragment.startCategoryActivity).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), kind).putExtra("extra_is_return_show_ad", true);
        BaseFileCategoryActivity screen = Robolectric.buildActivity(kind, intent).setup().get();
        // Files arrive once the pages are up (Robolectric runs the first load between onCreate and the
        // first frame, before the pager has attached its pages; on a device the first frame comes first).
        File older = media(table, "DCIM/Camera/old." + ext, mime, 1500000000L, "Camera");
        File newer = media(table, "Pictures/Shots/new." + ext, mime, 1600000000L, "Shots");
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(page(screen, 0), day(1600000000L))
                && CategoryScreenTest.shows(page(screen, 0), day(1500000000L)));
        // In date order: [day, old, day, new]; the albums likewise [Camera, old, Shots, new].
        assertEquals(4, page(screen, 0).getChildCount());

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView albums = page(screen, 1);
        assertTrue(CategoryScreenTest.shows(albums, "Camera") && CategoryScreenTest.shows(albums, "Shots"));
        assertEquals(4, albums.getChildCount());
        albums.getChildAt(2).performClick();            // closes the Shots album
        assertEquals(3, albums.getAdapter().getItemCount());
        albums.getChildAt(2).performClick();            // opens it again: its file is listed
        assertEquals(4, albums.getAdapter().getItemCount());

        page(screen, 1).getChildAt(3).findViewById(check).performClick();
        screen.findViewById(R.id.ll_share).performClick();
        FileDirActivityTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/new." + ext));

        screen.findViewById(R.id.tv_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("renamed." + ext);
        rename.findViewById(R.id.tv_done).performClick();
        File renamed = new File(newer.getParentFile(), "renamed." + ext);
        FileDirActivityTest.waitFor(() -> renamed.exists() && !newer.exists());

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(0);
        page(screen, 0).getChildAt(1).findViewById(check).performClick();
        screen.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FileDirActivityTest.waitFor(() -> !older.exists());
    }

    @Test
    public void imageScreenGroupsByDateListsAlbumsSharesRenamesAndDeletes() throws Exception {
        listsGroupsAlbumsAndActsOnSelection(ImageCategoryHomeActivity.class, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "png", "image/png", R.id.iv_item_selection);
    }

    @Test
    public void videoScreenGroupsByDateListsAlbumsSharesRenamesAndDeletes() throws Exception {
        listsGroupsAlbumsAndActsOnSelection(VideoCategoryHomeActivity.class, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "mp4", "video/mp4", R.id.check_view);
    }
}

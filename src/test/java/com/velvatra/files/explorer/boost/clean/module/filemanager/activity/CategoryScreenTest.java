/*
 * Drives the file-category screens through Robolectric against a fake MediaStore. Each test files
 * rows with media or download, opens a screen the way the Files tab's tile does, then reads what
 * its lists show. tab and names lay out a RecyclerView and join the texts of its rows' name views
 * with spaces, so a whole list compares as one string. waitFor from FileDirActivityTest retries
 * those checks while idling the main looper, because the lists fill in later. storage runs before
 * each test to grant all-files access and register MediaRows under the media authority;
 * AudioScanner stands in for the media scanner in the music test.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;

import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {
    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly; a
     * partial match does not count, and any other non-group view ends its branch.
     */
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
    public void docScreenListsEachKindUnderItsTab() throws Exception {
        // Six document kinds and one audio file are filed with dates 100 to 700 in filing order;
        // tab 0 must list the six documents and leave out song.mp3, and tabs 1 to 6 must each hold
        // one kind.
        String dir = Environment.DIRECTORY_DOCUMENTS;
        media(dir, "report.pdf", "application/pdf", 10, 100);
        media(dir, "letter.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", 10, 200);
        media(dir, "sums.xls", "application/vnd.ms-excel", 10, 300);
        media(dir, "notes.txt", "text/plain", 10, 400);
        media(dir, "pack.zip", "application/zip", 10, 500);
        media(dir, "box.rar", "application/x-rar-compressed", 10, 600);
        media(dir, "song.mp3", "audio/mpeg", 10, 700);

        DocCategoryHomeActivity screen = open(DocCategoryHomeActivity.class);
        // Only tab 0 is polled; once it is full, the remaining tabs are asserted without waiting.
        FileDirActivityTest.waitFor(() -> tab(screen, 0).equals("report.pdf letter.docx sums.xls notes.txt pack.zip box.rar"));
        assertEquals("report.pdf", tab(screen, 1));
        assertEquals("letter.docx", tab(screen, 2));
        assertEquals("sums.xls", tab(screen, 3));
        assertEquals("notes.txt", tab(screen, 4));
        assertEquals("pack.zip", tab(screen, 5));
        assertEquals("box.rar", tab(screen, 6));
    }

    @Test
    public void archivesScreenListsZipAndRarUnderTheirTabs() throws Exception {
        // The PDF sits in Downloads but is not an archive, so neither archive tab may show it.
        media(Environment.DIRECTORY_DOWNLOADS, "pack.zip", "application/zip", 10, 100);
        media(Environment.DIRECTORY_DOWNLOADS, "box.rar", "application/x-rar-compressed", 10, 200);
        media(Environment.DIRECTORY_DOWNLOADS, "report.pdf", "application/pdf", 10, 300);

        ArchivesCategoryHomeActivity screen = open(ArchivesCategoryHomeActivity.class);
        FileDirActivityTest.waitFor(() -> tab(screen, 0).equals("pack.zip box.rar"));
        assertEquals("pack.zip", tab(screen, 1));
        assertEquals("box.rar", tab(screen, 2));
    }

    @Test
    public void tabEmptiesWhenItsLastFileIsDeleted() throws Exception {
        File zip = media(Environment.DIRECTORY_DOWNLOADS, "pack.zip", "application/zip", 10, 100);
        media(Environment.DIRECTORY_DOWNLOADS, "box.rar", "application/x-rar-compressed", 10, 200);
        ArchivesCategoryHomeActivity screen = open(ArchivesCategoryHomeActivity.class);
        // Waiting on tab 1 makes sure the zip page has its row before that row is clicked.
        FileDirActivityTest.waitFor(() -> tab(screen, 1).equals("pack.zip"));

        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Child 1 is clicked because the first child of these lists is not a file row.
        RecyclerView zipRows = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view);
        zipRows.getChildAt(1).findViewById(R.id.btn_select).performClick();
        // The tab's only file is ticked: the header shows the same icon as a tap on select-all.
        ImageView status = screen.findViewById(R.id.select_all).findViewById(R.id.iv_status);
        assertEquals(R.drawable.edit_selected, shadowOf(status.getDrawable()).getCreatedFromResId());
        // Delete followed by the dialog's positive button must remove the file from disk; the wait
        // also needs the all tab reduced to box.rar and the zip tab empty.
        screen.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FileDirActivityTest.waitFor(() -> !zip.exists() && tab(screen, 0).equals("box.rar") && tab(screen, 1).isEmpty());
    }

    @Test
    public void gifScreenListsOnlyGifsWhileAnotherScreenKeepsItsList() throws Exception {
        // Only cat.gif is a GIF, so photo.jpg must be filtered out.
        media(Environment.DIRECTORY_PICTURES, "photo.jpg", "image/jpeg", 10, 100);
        media(Environment.DIRECTORY_PICTURES, "cat.gif", "image/gif", 10, 200);

        download("a.pdf", 10, 300);

        // A screen beneath keeps its own list: each load goes to the screen that asked for it.
        RecyclerView below = open(DownloadCategoryHomeActivity.class).findViewById(R.id.recycler_view);
        // The download screen is opened first and stays beneath the GIF screen; the wait requires
        // both lists to be right at once, so a load landing on the wrong screen fails it.
        GifCategoryHomeActivity screen = open(GifCategoryHomeActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        FileDirActivityTest.waitFor(() -> names(rows).equals("cat.gif") && names(below).equals("a.pdf"));
    }

    /** The system's media scanner: files each scanned path as audio, tells the observers, then answers. */
    @Implements(MediaScannerConnection.class)
    public static class AudioScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Each path gets its own audio row and a change notification on that row, then the
            // callback with the new row's uri; mimeTypes is ignored and callback must be non-null.
            for (String path : paths) {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                values.put("mime_type", "audio/mpeg");
                Uri row = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                context.getContentResolver().notifyChange(row, null);
                callback.onScanCompleted(path, row);
            }
        }
    }

    @Test
    @Config(shadows = AudioScanner.class)
    public void musicScreenListsAudioSharesAndRenamesSelection() throws Exception {
        File song = media(Environment.DIRECTORY_MUSIC, "song.mp3", "audio/mpeg", 10, 100);
        MusicCategoryHomeActivity screen = open(MusicCategoryHomeActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        FileDirActivityTest.waitFor(() -> names(rows, R.id.name_text).equals("song.mp3"));

        // Ticking child 1, the first file row, selects song.mp3 for both the share and rename
        // actions.
        rows.getChildAt(1).findViewById(R.id.check_view).performClick();
        screen.findViewById(R.id.ll_share).performClick();
        // Share starts a chooser, so the real send intent is read from its EXTRA_INTENT.
        FileDirActivityTest.waitFor(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content://" + screen.getPackageName() + ".fileprovider",
                share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().replaceAll("(//[^/]*)/.*", "$1"));

        screen.findViewById(R.id.tv_rename).performClick();
        // The rename dialog's views are reached through the root view of its edit field.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.et_rename).getRootView();
        ((TextView) dialog.findViewById(R.id.et_rename)).setText("tune.mp3");
        dialog.findViewById(R.id.tv_done).performClick();
        File renamed = new File(song.getParent(), "tune.mp3");
        // The file must first be renamed on disk; the second wait covers the list catching up,
        // after the shadowed scan has filed tune.mp3 as audio.
        FileDirActivityTest.waitFor(() -> renamed.exists() && !song.exists());
        FileDirActivityTest.waitFor(() -> names(rows, R.id.name_text).equals("tune.mp3"));
    }

    @Test
    public void reloadKeepsTheChosenSort() throws Exception {
        // b.mp3 is dated 100 and a.mp3 200; the screen first lists b.mp3 then a.mp3, so the name
        // sort visibly reorders them.
        media("Music", "b.mp3", "audio/mpeg", 10, 100);
        media("Music", "a.mp3", "audio/mpeg", 10, 200);
        MusicCategoryHomeActivity screen = open(MusicCategoryHomeActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        FileDirActivityTest.waitFor(() -> names(rows, R.id.name_text).equals("b.mp3 a.mp3"));
        screen.findViewById(R.id.sort_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_sort_name_asc).performClick();
        FileDirActivityTest.waitFor(() -> names(rows, R.id.name_text).equals("a.mp3 b.mp3"));

        // The new file gets the earliest date, 50; after reloadFiles the list must still read in
        // name order, with c.mp3 at its name's place.
        media("Music", "c.mp3", "audio/mpeg", 10, 50);
        screen.reloadFiles();
        FileDirActivityTest.waitFor(() -> names(rows, R.id.name_text).equals("a.mp3 b.mp3 c.mp3"));
    }

    @Test
    public void permissionDialogContinueAsksForStorageAccess() {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the all-files-access op to MODE_ERRORED overrides the grant made by storage, so
        // the screen opens with its permission dialog.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ERRORED);
        MusicCategoryHomeActivity screen = open(MusicCategoryHomeActivity.class);
        // The dialog's action button must start the system's all-files-access settings screen for
        // a result, with request code 1001.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
    }

    @Test
    public void apkScreenFromFilesTabListsMediaStoreApk() throws Exception {
        FileDirActivityTest.grantAllFilesAccess();
        Robolectric.setupContentProvider(MediaRows.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // The APK row is filed with a null MIME type and must still be shown.
        MediaRows.add("Download/game.apk", null, 1000L, 100L);

        // The Files tab's tile sends this intent (HomeFragment.startCategoryActivity).
        Intent intent = new Intent(context, ApkCategoryHomeActivity.class).putExtra("extra_is_return_show_ad", true);
        ApkCategoryHomeActivity screen = Robolectric.buildActivity(ApkCategoryHomeActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // The name is searched for in the whole window, whichever view lists it.
        FileDirActivityTest.waitFor(() -> shows(root, "game.apk"));
    }

    /**
     * Files a PDF row in the public Download directory through the File overload of MediaRows.add.
     */
    private static File download(String name, long size, long date) throws Exception {
        return MediaRows.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name), "application/pdf", size, date);
    }

    @Before
    public void storage() {
        FileDirActivityTest.grantAllFilesAccess();
        Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    /** A file on external storage and its MediaStore row. */
    static File media(String dir, String name, String mime, long size, long date) throws Exception {
        // dir is relative to external storage; for example, Music with song.mp3 gives
        // Music/song.mp3.
        return MediaRows.add(dir + "/" + name, mime, size, date);
    }

    /** The screen as the Files tab's tile opens it (HomeFragment.startCategoryActivity). */
    static <T extends BaseFileCategoryActivity> T open(Class<T> screen) {
        // setup takes the activity through creation to a resumed, visible screen before the test
        // reads it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("extra_is_return_show_ad", true);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Names shown by the tab page at the given position. */
    private static String tab(BaseFileCategoryActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The page's fragment must already have a view, or its list cannot be read.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return names(page.getView().findViewById(R.id.recycler_view));
    }

    private static String names(RecyclerView rows) {
        return names(rows, R.id.text_name);
    }

    private static String names(RecyclerView rows, int nameId) {
        // Measuring, then laying out at 1000 by 4000 pixels, makes the RecyclerView bind child
        // views for these short lists; without a layout pass it has no children to read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(nameId);
            // Children without the name view add nothing, and the trailing space is trimmed, so an
            // empty list gives the empty string.
            if (name != null) out.append(name.getText()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void downloadScreenListsSortsAndDeletesSelection() throws Exception {
        FileDirActivityTest.grantAllFilesAccess();
        Robolectric.setupContentProvider(MediaRows.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // Sizes and dates run in opposite orders: b is the largest and oldest, c the smallest and
        // newest.
        File big = download("b.pdf", 3000L, 100L);
        download("a.pdf", 2000L, 200L);
        download("c.pdf", 1000L, 300L);

        Intent intent = new Intent(context, DownloadCategoryHomeActivity.class).putExtra("extra_is_return_show_ad", true);
        DownloadCategoryHomeActivity screen = Robolectric.buildActivity(DownloadCategoryHomeActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // The first wait only counts three names, whatever their order.
        FileDirActivityTest.waitFor(() -> names(rows).split(" ").length == 3);

        screen.findViewById(R.id.sort_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_sort_name_asc).performClick();
        FileDirActivityTest.waitFor(() -> names(rows).equals("a.pdf b.pdf c.pdf"));
        screen.findViewById(R.id.sort_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_sort_size_asc).performClick();
        // Size ascending gives c (1000), a (2000), b (3000).
        FileDirActivityTest.waitFor(() -> names(rows).equals("c.pdf a.pdf b.pdf"));

        // After the size sort, child 3 is the third file row, b.pdf, the largest file.
        rows.getChildAt(3).findViewById(R.id.btn_select).performClick();
        screen.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FileDirActivityTest.waitFor(() -> !big.exists());
        // Download must then hold only the two remaining PDFs.
        assertEquals(2, big.getParentFile().list().length);
    }
}

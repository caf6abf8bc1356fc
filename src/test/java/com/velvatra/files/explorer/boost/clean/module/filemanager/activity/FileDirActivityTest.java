/*
 * Drives the folder browser screen, FileDirActivity with its DirectoryFragment, on a real
 * directory tree. setUp finds the storage path the browser uses, makes dest and src under it and
 * writes src/a.txt, so the root lists just those two folders. The static helpers grant all-files
 * access and poll conditions while idling the main looper; CategoryScreenTest uses them too. Tests
 * open folders through the fragment's item click and act through the share bar, popup menus and
 * dialogs, then wait for the disk and the file list to agree.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.filebrowser.DirectoryFragment;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileDirActivityTest {
    private File root;
    private File source;

    @Before
    public void setUp() throws Exception {
        grantAllFilesAccess();
        // The browser keeps the storage path of its first load in a constant; each test gets its own storage.
        Field path = DirectoryFragment.class.getDeclaredField("EXTERNAL_STORAGE_PATH");
        path.setAccessible(true);
        // The path is only read, not replaced, so every test works in the same directory and must
        // tidy it first.
        root = new File((String) path.get(null));
        new File(root, "dest").mkdirs();
        new File(root, "src").mkdirs();
        // Removes the folder that newFolderFromTheMoreMenu creates, so the root again lists only
        // dest and src; on a missing folder delete just returns false.
        new File(root, "fresh").delete();
        for (File f : new File(root, "src").listFiles()) f.delete(); // the path, and so its files, outlive a test
        source = new File(root, "src/a.txt");
        // Writes the five bytes of hello, so the source file is not empty.
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("hello".getBytes());
        }
    }

    static void grantAllFilesAccess() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers an external storage directory, marks it mounted and allows
        // MANAGE_EXTERNAL_STORAGE for this app, so the screens see storage present and access
        // granted.
        ShadowEnvironment.addExternalDir("emulated/0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The bar's worker reports back on the main looper; let that land while this test's screen lives. */
    @After
    public void settle() throws InterruptedException {
        // About half a second of sleeping and idling in all.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about four seconds; the closing assert fails the test if the
        // condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static DirectoryFragment fragment(FileDirActivity activity) {
        return (DirectoryFragment) activity.getSupportFragmentManager().findFragmentByTag(DirectoryFragment.TAG);
    }

    private static void openFolder(DirectoryFragment fragment, String name) throws InterruptedException {
        // The wait fails the test if the folder never appears, so the index search that follows
        // always finds it.
        waitFor(() -> fragment.getFileList().stream().anyMatch(b -> b.fileName.equals(name)));
        int pos = 0;
        while (!fragment.getFileList().get(pos).fileName.equals(name)) pos++;
        int index = pos;
        RecyclerView list = fragment.getView().findViewById(R.id.file_rv);
        // The click goes straight to the fragment's handler, using the row's index in getFileList
        // rather than a view.
        fragment.onItemClick((BaseQuickAdapter<?, ?>) list.getAdapter(), list, index);
        // The folder counts as open once its own name has left the list.
        waitFor(() -> fragment.getFileList().stream().noneMatch(b -> b.fileName.equals(name)));
    }

    /** The bar of a plain folder screen sends copy / move; the intent it starts opens the picker, paste lands there. */
    private FileDirActivity pasteIntoDest(boolean move) throws Exception {
        FileDirActivity browser = Robolectric.buildActivity(FileDirActivity.class).setup().get();
        ShareAndDeleteBarView bar = browser.findViewById(R.id.share_bar_view);
        // The source is handed to the bar as a one-item selection before copy or move is
        // performed.
        FileInfoBean bean = new FileInfoBean();
        bean.filePath = source.getPath();
        bean.fileName = source.getName();
        HashSet<FileInfoBean> set = new HashSet<>();
        set.add(bean);
        bar.setFileInfoBeanList(set);
        bar.performOperation(move ? ShareAndDeleteBarView.FileOperate.move : ShareAndDeleteBarView.FileOperate.copy);
        // Copy and move start a second browser; its intent is replayed to build the picker.
        Intent sent = shadowOf(browser).getNextStartedActivity();
        assertNotNull(sent);

        FileDirActivity picker = Robolectric.buildActivity(FileDirActivity.class, sent).setup().get();
        DirectoryFragment fragment = fragment(picker);
        openFolder(fragment, "dest");
        ShareAndDeleteBarView pasteBar = picker.findViewById(R.id.share_bar_view);
        // After dest is opened, the picker's bar must carry the mode and point its paste target at
        // dest.
        assertEquals(move, pasteBar.getIsMove());
        assertEquals(new File(root, "dest").getPath(), new File(pasteBar.getCopyPath()).getPath());
        TextView paste = picker.findViewById(R.id.tv_bar_paste);
        assertTrue(paste.isShown() && paste.getText().length() > 0);
        paste.performClick();
        // For copy only dest/a.txt is needed; for move the source must also be gone.
        waitFor(() -> new File(root, "dest/a.txt").exists() && (!move || !source.exists()));
        return picker;
    }

    @Test
    public void copyThenPasteLandsInPickedFolder() throws Exception {
        pasteIntoDest(false);
        assertTrue(source.exists());
    }

    @Test
    public void moveThenPasteRemovesSource() throws Exception {
        pasteIntoDest(true);
    }

    @Test
    public void browseIntoFolderAndBackUp() throws Exception {
        FileDirActivity activity = Robolectric.buildActivity(FileDirActivity.class).setup().get();
        DirectoryFragment fragment = fragment(activity);
        openFolder(fragment, "src");
        waitFor(() -> fragment.getFileList().size() == 1 && fragment.getFileList().get(0).fileName.equals("a.txt"));
        // Back is handled while inside src, after which the list returns to the root and shows
        // dest again.
        assertTrue(fragment.isBackHandled());
        waitFor(() -> fragment.getFileList().stream().anyMatch(b -> b.fileName.equals("dest")));
    }

    /**
     * With a name, fills the rename field and presses tv_done; with null, presses the dialog's
     * standard positive button, as the delete confirmation needs.
     */
    private static void done(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (name != null) ((EditText) dialog.findViewById(R.id.et_rename)).setText(name);
        dialog.findViewById(name != null ? R.id.tv_done : android.R.id.button1).performClick();
    }

    /** The row's option menu (FileActionPopup) sends the operation to the bar, which asks through FileDialogs. */
    private DirectoryFragment fileMenu(int item) throws Exception {
        FileDirActivity activity = Robolectric.buildActivity(FileDirActivity.class).setup().get();
        DirectoryFragment fragment = fragment(activity);
        openFolder(fragment, "src");
        RecyclerView list = fragment.getView().findViewById(R.id.file_rv);
        // src holds only a.txt, so its single row is child 0.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.iv_option).performClick();
        // The chosen item is clicked in the latest popup window, and the main looper is idled so
        // the dialog it opens is showing.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void newFolderFromTheMoreMenu() throws Exception {
        FileDirActivity activity = Robolectric.buildActivity(FileDirActivity.class).setup().get();
        DirectoryFragment fragment = fragment(activity);
        // Waiting for two entries makes sure the root, dest and src, has loaded before the menu
        // opens.
        waitFor(() -> fragment.getFileList().size() == 2);
        fragment.getView().findViewById(R.id.tv_option).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_create_folder).performClick();
        done("fresh");
        // The folder exists on disk as soon as done returns; only the list has to be awaited.
        assertTrue(new File(root, "fresh").isDirectory());
        waitFor(() -> fragment.getFileList().stream().anyMatch(b -> b.fileName.equals("fresh")));
    }

    @Test
    public void sortByNameFromTheMoreMenu() throws Exception {
        // src gets the older time, and the first wait expects src on top under the default order.
        new File(root, "src").setLastModified(1_000_000_000_000L);
        new File(root, "dest").setLastModified(1_500_000_000_000L);
        FileDirActivity activity = Robolectric.buildActivity(FileDirActivity.class).setup().get();
        DirectoryFragment fragment = fragment(activity);
        waitFor(() -> fragment.getFileList().size() == 2 && fragment.getFileList().get(0).fileName.equals("src"));
        fragment.getView().findViewById(R.id.tv_option).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_sort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rd_btn_name).performClick();
        dialog.findViewById(R.id.tv_ok).performClick();
        // By name, dest comes before src.
        waitFor(() -> fragment.getFileList().get(0).fileName.equals("dest"));
    }

    @Test
    public void renameAFile() throws Exception {
        fileMenu(R.id.tv_rename_item);
        done("b.txt");
        // The list reloads when the media scan reports back, which the host never does.
        waitFor(() -> new File(root, "src/b.txt").exists() && !source.exists());
    }

    @Test
    public void deleteAFile() throws Exception {
        DirectoryFragment fragment = fileMenu(R.id.tv_delete_item);
        done(null);
        // The list empties because src held only a.txt.
        waitFor(() -> !source.exists() && fragment.getFileList().isEmpty());
    }
}

/*
 * Drives the search screen under Robolectric: each test writes real files under the shadow
 * external storage, opens the screen with an empty query, types into its SearchView and then polls
 * with FileDirActivityTest.waitFor until the expected text appears. Results are expected to come
 * back as category headers, and a header has to be tapped before its rows appear, so every test
 * that checks a row taps a header first. The tests cover a name match, a query with no match, a
 * query cleared back to empty, a folder result that hands its path to SearchDirResultActivity, and
 * adding rows to a selection by tap.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFileActivityTest {
    /**
     * The file_type extra carries the ordinal of MediaFileType.Files, so it depends on the order
     * of that enum's constants.
     */
    private static SearchFileActivity openSearch() {
        Context context = RuntimeEnvironment.getApplication();
        // The main screen's toolbar search sends this intent (SearchFileActivity.start).
        Intent intent = new Intent(context, SearchFileActivity.class)
                .putExtra("file_type", SearchFileActivity.MediaFileType.Files.ordinal()).putExtra("search_text", "");
        return Robolectric.buildActivity(SearchFileActivity.class, intent).setup().get();
    }

    /**
     * Grants all-files access before it writes, so a test only has to call this before openSearch
     * for the scan to be allowed to see the file; mkdirs makes any missing folders in the path.
     */
    private static File createFile(String path) throws Exception {
        FileDirActivityTest.grantAllFilesAccess();
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void typingANameFindsTheFile() throws Exception {
        createFile("Documents/holiday-report.txt");
        SearchFileActivity screen = openSearch();
        ((SearchView) screen.findViewById(R.id.sv_search)).setQuery("report", false);
        // The decor view is searched rather than the list, so text outside the RecyclerView, such
        // as the empty-state message, is found as well.
        View root = screen.getWindow().getDecorView();
        // Results come grouped by category, collapsed; a tap on the group opens it.
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(root, "Doc"));
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(root, "holiday-report.txt"));
    }

    @Test
    public void noMatchAndEmptyQueryShowNoResults() throws Exception {
        createFile("Documents/holiday-report.txt");
        SearchFileActivity screen = openSearch();
        SearchView searchView = screen.findViewById(R.id.sv_search);
        View root = screen.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        searchView.setQuery("zzqx", false);
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(root, "No files found"));
        // The empty text is not an adapter row, so the list itself must be left with no items at
        // all.
        assertEquals(0, list.getAdapter().getItemCount());

        // A match is shown first so that the empty query below has results to clear, and not just
        // the starting empty state to keep.
        searchView.setQuery("report", false);
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(root, "Doc"));
        searchView.setQuery("", false);
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(root, "No files found"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void folderResultOpensItInSearchDirResult() throws Exception {
        File photo = createFile("Pictures/tripfolder/rome.jpg");
        SearchFileActivity screen = openSearch();
        ((SearchView) screen.findViewById(R.id.sv_search)).setQuery("tripfolder", false);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(list, "Folder"));
        // Child 0 is the Folder header; opening it adds the matched folder as child 1, which is
        // what the next tap opens.
        list.getChildAt(0).performClick();
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(list, "tripfolder"));
        list.getChildAt(1).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchDirResultActivity.class.getName(), started.getComponent().getClassName());
        // The folder matched by name is the photo's parent, so its path is the expected
        // target_directory extra.
        assertEquals(photo.getParent(), started.getStringExtra("target_directory"));
        SearchDirResultActivity folder = Robolectric.buildActivity(SearchDirResultActivity.class, started).setup().get();
        View folderRoot = folder.getWindow().getDecorView();
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(folderRoot, "rome.jpg"));
    }

    @Test
    public void inSelectionModeATapOnAnotherRowSelectsIt() throws Exception {
        createFile("Documents/report-a.txt");
        createFile("Documents/report-b.txt");
        SearchFileActivity screen = openSearch();
        ((SearchView) screen.findViewById(R.id.sv_search)).setQuery("report", false);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(list, "Doc"));
        list.getChildAt(0).performClick();
        // Three children means the header plus both report files.
        FileDirActivityTest.waitFor(() -> list.getChildCount() == 3);
        // The first row's check starts selection mode; a tap on the second row then selects it too.
        list.getChildAt(1).findViewById(R.id.check_view).performClick();
        list.getChildAt(2).performClick();
        // One file was picked by its check and the other by a plain tap, so both count towards the
        // selection.
        assertEquals(2, screen.selectionHelper.getSelectedCount());
    }
}

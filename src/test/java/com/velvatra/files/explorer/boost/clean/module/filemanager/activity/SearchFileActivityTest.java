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

@RunWith(RobolectricTestRunner.class)
public class SearchFileActivityTest {
    @Test
    public void typingANameFindsTheFile() throws Exception {
        FileDirActivityTest.grantAllFilesAccess();
        File file = new File(Environment.getExternalStorageDirectory(), "Documents/holiday-report.txt");
        file.getParentFile().mkdirs();
        file.createNewFile();
        Context context = RuntimeEnvironment.getApplication();

        // The main screen's toolbar search sends this intent (SearchFileActivity.start).
        Intent intent = new Intent(context, SearchFileActivity.class)
                .putExtra("file_type", SearchFileActivity.MediaFileType.Files.ordinal()).putExtra("search_text", "");
        SearchFileActivity screen = Robolectric.buildActivity(SearchFileActivity.class, intent).setup().get();
        ((SearchView) screen.findViewById(R.id.sv_search)).setQuery("report", false);
        View root = screen.getWindow().getDecorView();
        // Results come grouped by category, collapsed; a tap on the group opens it.
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(root, "Doc"));
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        FileDirActivityTest.waitFor(() -> CategoryScreenTest.shows(root, "holiday-report.txt"));
    }
}

/*
 * initUi reads the target_directory extra and adds a new DirectoryFragment for it, built with both
 * boolean options false, to fragment_container under DirectoryFragment.TAG.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.filebrowser.DirectoryFragment;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;

/**
 * Shows the contents of one directory, passed in the "target_directory" extra, inside a
 * DirectoryFragment.
 */
public class SearchDirResultActivity extends BasePermissionActivity {
    private DirectoryFragment fileFragment;

    private Fragment createFragment(String directoryPath) {
        return DirectoryFragment.newInstance(directoryPath, false, false);
    }

    @Override
    public void initUi() {
        // Null when the extra is missing; the value is passed to the fragment unchecked.
        String targetDirectory = getIntent().getStringExtra("target_directory");

        // The cast holds as long as newInstance returns a DirectoryFragment.
        fileFragment = (DirectoryFragment) createFragment(targetDirectory);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fileFragment, DirectoryFragment.TAG)
                .commit();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_dir_result;
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Instance state is not saved
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

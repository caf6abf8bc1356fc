/*
 * Video category screen with two tabs in a ViewPager: a grouped video list and a video album view,
 * each given the shared selection controller. Each load from the base class goes to both fragments
 * through onFilesLoaded. Selection events go to whichever fragment is current. Switching tabs
 * moves the current fragment to previousFragment, clears its ad views, makes the new page visible
 * and leaves selection mode.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.image.category.BaseFileListFragment;
import com.velvatra.files.explorer.boost.clean.image.category.VideoAlbumFragment;
import com.velvatra.files.explorer.boost.clean.image.category.VideoGroupedListFragment;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.CategoryPagerAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoCategoryHomeActivity extends BaseFileCategoryActivity
        implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The fragment for the selected tab; selection callbacks and tab switches all act on it.
     */
    private BaseFileListFragment currentFragment;
    private BaseFileListFragment previousFragment;
    private List<String> tabTitles;
    private VideoGroupedListFragment videoListFragment;
    private VideoAlbumFragment videoFolderFragment;
    private List<Fragment> fragments;



    @Override
    public int getContentLayoutId() {
        return R.layout.activity_video_category;
    }

    @Override
    public int getTitleResId() {
        return R.string.category_videos;
    }


    /**
     * Fragments and tab titles are added in the same order, so tab position i maps to
     * fragments.get(i) and its title; selectionController must already exist, and initUi creates
     * it before setupContent.
     */
    private void initFragments() {
        // Create fragments
        fragments = new ArrayList<>();

        // Create video list fragment
        videoListFragment = new VideoGroupedListFragment();

        videoListFragment.setSelectionHelper(selectionController);

        // Create video folder fragment
        videoFolderFragment = new VideoAlbumFragment();
        videoFolderFragment.setSelectionHelper(selectionController);

        // Add fragments to list
        fragments.add(videoListFragment);
        fragments.add(videoFolderFragment);


        // Create tab titles
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.category_videos));
        tabTitles.add(getResources().getString(R.string.category_video_albums));
    }

    @Override
    public void onSelectAll(boolean selected) {
        // Select-all acts only on the visible tab's fragment.
        currentFragment.selectAll(selected);
    }

    @Override
    public void onSelectionStarted() {
        currentFragment.startSelection();
    }

    @Override
    public void onSelectionCleared() {
        currentFragment.endSelection();
    }

    @Override
    public FileCategoryHelper.FileCategory getFileCategory() {
        return FileCategoryHelper.FileCategory.Video;
    }

    @Override
    public void setupContent() {
        // Initialize fragments
        initFragments();

        // Setup ViewPager
        viewPager = findViewById(R.id.view_pager);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);

        // Setup TabLayout
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.addOnTabSelectedListener(this);

        // Set default current fragment
        currentFragment = videoListFragment;
        currentFragment.onPageVisible();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener after teardown stops further tab events from reaching this
        // activity.
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        previousFragment = currentFragment;
        // The cast holds because both fragments in the list are BaseFileListFragment subclasses.
        currentFragment = (BaseFileListFragment) fragments.get(position);

        if (isSelectionMode()) {
            // Runs only if selection mode is still on when the tab changes, before the block below
            // turns it off.
            currentFragment.onPrepared();
        }
        previousFragment.clearAdViews();
        currentFragment.onPageVisible();


        // Exit selection mode if needed
        if (selectionController.isSelectionMode()) {
            if (previousFragment != null) {
                previousFragment.endSelection();
            }
            // Switching tabs always leaves selection mode, so a selection never carries from one
            // tab to the other.
            selectionController.setSelectionMode(false);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onFilesLoaded(List<FileInfoBean> fileList) {
        super.onFilesLoaded(fileList);
        // Both fragments get every load, so the tab not shown is also up to date; the null checks
        // cover loads that arrive before setupContent.
        if (videoListFragment != null) {
            videoListFragment.updateItems(fileList);
        }

        if (videoFolderFragment != null) {
            videoFolderFragment.updateItems(fileList);
        }


    }
}

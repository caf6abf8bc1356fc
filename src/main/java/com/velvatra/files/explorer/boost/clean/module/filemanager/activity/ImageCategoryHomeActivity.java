/*
 * Presents images in two tabs, a flat image list and an album view, both BaseFileListFragment
 * subclasses that share the inherited selectionController. Files loaded by the base category
 * activity are pushed to both fragments. Selection start, clear and select-all go only to the
 * fragment on the visible tab. Switching tabs moves currentFragment, lets the old page drop its ad
 * views and shows the new one. It also ends any active selection on the old page, so a selection
 * never spans two tabs.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.image.category.BaseFileListFragment;
import com.velvatra.files.explorer.boost.clean.image.category.ImageAlbumFragment;
import com.velvatra.files.explorer.boost.clean.image.category.ImageListFragment;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.CategoryPagerAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片分类主页面
 */
public class ImageCategoryHomeActivity extends BaseFileCategoryActivity implements TabLayout.OnTabSelectedListener {
    
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageListFragment imageFragment;
    private ImageAlbumFragment albumFragment;
    /**
     * Index 0 is the image list and index 1 the album view; tabTitles is filled in the same order,
     * and onTabSelected indexes this list by tab position.
     */
    private List<Fragment> fragments ;
    private List<String> tabTitles;
    /**
     * Receives every selection callback; it starts as the image list.
     */
    private BaseFileListFragment currentFragment;
    private BaseFileListFragment previousFragment;

    
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_image_category_home;
    }
    
    @Override
    public int getTitleResId() {
        return R.string.fm_category_image;
    }
    
    @Override
    public FileCategoryHelper.FileCategory getFileCategory() {
        return FileCategoryHelper.FileCategory.Picture;
    }

    
    @Override
    public void setupContent() {
        // 初始化Fragments
        setupFragments();
        // 初始化ViewPager和TabLayout
        viewPager = findViewById(R.id.view_pager);
        // The adapter takes the fragments and titles lists, so setupFragments must have run before
        // this line.
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), fragments,tabTitles));

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.addOnTabSelectedListener(this);
        // The first tab is the image list, so it starts as current and is told here that it is
        // visible.
        currentFragment=imageFragment;
        currentFragment.onPageVisible();
    }



    private void setupFragments() {
        fragments = new ArrayList<>();
        imageFragment = new ImageListFragment();
        imageFragment.setSelectionHelper(selectionController);
        albumFragment = new ImageAlbumFragment();
        albumFragment.setSelectionHelper(selectionController);
        fragments.add(imageFragment);
        fragments.add(albumFragment);

        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.fm_category_image));
        tabTitles.add(getResources().getString(R.string.fm_category_album));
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
    public void onSelectAll(boolean selected) {
        currentFragment.selectAll(selected);
    }
    
    @Override
    protected void onFilesLoaded(List<FileInfoBean> files) {
        super.onFilesLoaded(files);
        // The null checks cover files loaded before setupContent has created the fragments.
        if(imageFragment!=null){
            imageFragment.updateItems(files);
        }
        if(albumFragment!=null){
            albumFragment.updateItems(files);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that setupContent added to the tab layout.
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        previousFragment = currentFragment;
        // The cast holds because the fragments list contains only the two BaseFileListFragment
        // subclasses.
        currentFragment = (BaseFileListFragment) fragments.get(position);
        
        // 选择模式下通知新Fragment
        if (isSelectionMode()) {
            currentFragment.onPrepared();
        }
        previousFragment.clearAdViews();
        currentFragment.onPageVisible();
        // Selection does not carry over between tabs: the page being left ends its selection and
        // the controller is switched off.
        if(selectionController.isActive()){
            if (previousFragment != null) {
                previousFragment.endSelection();
            }
            selectionController.setActive(false);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

/*
 * Shows archive files in three swipeable tabs (all, zip and rar), each a FileListFragment wired to
 * the activity's selectionController. onFilesLoaded hands the full list to the first tab and
 * splits it with FileUtils.isZip and isRar for the other two, so a file matching neither appears
 * only under all. currentFragment tracks the visible tab, and select-all, start-selection and
 * end-selection are forwarded to that fragment alone. Switching tabs ends any active selection on
 * the tab being left. Sort changes are applied to all three tabs.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.FileListPresenter;
import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;
import com.velvatra.files.explorer.boost.clean.image.category.BaseFileListFragment;
import com.velvatra.files.explorer.boost.clean.image.category.FileListFragment;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.CategoryPagerAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ArchivesCategoryHomeActivity extends BaseFileCategoryActivity implements TabLayout.OnTabSelectedListener {

    /**
     * The three tab fragments are created in initFragments. Their order in fragments must match
     * tabTitles and the tab positions read in onTabSelected.
     */
    private FileListFragment allFragment;
    private FileListFragment firstTypeFragment;
    private FileListFragment secondTypeFragment;
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The visible fragment. It is set in setupContent and onTabSelected, so the selection
     * callbacks below need setupContent to have run first.
     */
    private BaseFileListFragment currentFragment;
    private BaseFileListFragment previousFragment;

    private void refreshCurrentFragment() {
        if(currentFragment != null) currentFragment.showAd();
    }

    /**
     * Builds two parallel lists: index 0 is all, 1 is zip, 2 is rar. These indexes match the lists
     * filled in onFilesLoaded.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        allFragment = new FileListFragment();
        allFragment.setSelectionHelper(selectionController);
        firstTypeFragment = new FileListFragment();
        firstTypeFragment.setSelectionHelper(selectionController);
        secondTypeFragment = new FileListFragment();
        secondTypeFragment.setSelectionHelper(selectionController);
        fragments.add(allFragment);
        fragments.add(firstTypeFragment);
        fragments.add(secondTypeFragment);

        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.category_archives_all));
        tabTitles.add(getResources().getString(R.string.category_zip));
        tabTitles.add(getResources().getString(R.string.category_rar));
    }

    private void initSortButton() {
        ImageView sortBtn = findViewById(R.id.sort_button);
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is looked up once and captured by the dialog callbacks. The click
                // does nothing while the base activity has no loader.
                FileListPresenter fileLoader = getFileLoader();
                if(fileLoader == null) return;

                // Each pick is stored right away, but notifySortChanged runs only when the dialog
                // is dismissed, so the change is announced once per dialog rather than once per
                // pick.
                DialogUtils.showSortListDialog(ArchivesCategoryHomeActivity.this,
                        fileLoader.getSortMethod(), new DialogUtils.SortListener() {
                            @Override
                            public void onSortSelected(FileSortHelper.SortMethod method) {
                                fileLoader.setSortMethod(method);
                            }

                            @Override
                            public void onDismiss() {
                                fileLoader.notifySortChanged();
                            }
                        });
            }
        });
    }

    @Override
    public void selectAll(boolean checked) {
        // Only the visible tab changes; the other tabs keep their selection flags.
        currentFragment.selectAll(checked);
    }

    @Override
    public void onSelectionStarted() {
        currentFragment.startSelection();
    }

    @Override
    public FileCategoryHelper.FileCategory getFileCategory() {
        return FileCategoryHelper.FileCategory.Archives;
    }

    @Override
    protected void onFilesLoaded(List<FileInfoBean> files) {
        super.onFilesLoaded(files);
        // update allFragment
        if (allFragment != null) {
            allFragment.updateItems(files);
        }
        List<FileInfoBean> zipList = new ArrayList<>();
        List<FileInfoBean> rarList = new ArrayList<>();
        // isZip is tested first. A file that passes both checks therefore lands only in the zip
        // list, and a file that passes neither stays only in the all tab.
        for (FileInfoBean file : files) {
            if(FileUtils.isZip(file.fileName, file.mimeType)) {
                zipList.add(file);
            } else if(FileUtils.isRar(file.fileName, file.mimeType)) {
                rarList.add(file);
            }
        }
        if(firstTypeFragment != null) {
            firstTypeFragment.updateItems(zipList);
        }
        if(secondTypeFragment != null) {
            secondTypeFragment.updateItems(rarList);
        }

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_archives_category;
    }

    @Override
    public int getTitleResId() {
        return R.string.category_archives;
    }

    @Override
    public void setupContent() {
        // setup tab layout
        initFragments();
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, true);
        // A limit of size minus one (2 here) keeps every tab's fragment alive off screen, so
        // updates and sorts reach tabs that are not shown.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        tabLayout.addOnTabSelectedListener(this);
        // Tab 0 is selected at start, so the all fragment begins as current.
        currentFragment = allFragment;
        refreshCurrentFragment();
        initSortButton();
    }

    @Override
    protected void onSortChanged2(FileSortHelper helper) {
        super.onSortChanged2(helper);
        // Sorts every fragment, not only the visible one, so all tabs show the same order.
        if(fragments != null && fragments.size() > 0) {
            for(Fragment fragment : fragments) {
                if(fragment instanceof BaseFileListFragment) {
                    ((BaseFileListFragment) fragment).sortItems(helper);
                }
            }
        }
    }

    @Override
    public void onSelectionCleared() {
        currentFragment.endSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in setupContent.
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The old fragment is saved before currentFragment changes so that its selection can be
        // ended below.
        previousFragment = currentFragment;
        // The cast relies on initFragments filling fragments only with FileListFragment instances.
        currentFragment = (FileListFragment) fragments.get(position);
        if(isSelectionMode())  currentFragment.onPrepared();
        refreshCurrentFragment();
        // A selection does not carry across tabs. The fragment left behind ends its selection and
        // the controller flag is reset.
        if(selectionController.isSelectionActive()) {
            if(previousFragment != null) previousFragment.endSelection();
            selectionController.setSelectionActive(false);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

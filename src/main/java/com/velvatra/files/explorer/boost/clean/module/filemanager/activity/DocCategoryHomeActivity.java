/*
 * Shows documents in seven swipeable tabs: all, PDF, Word, Excel, text, zip and rar. The first
 * five are SimpleFileListFragment and the last two are FileListFragment, and every one shares the
 * activity's selectionController. onFilesLoaded gives every file to the all tab, then sorts each
 * file into at most one type list through a chain of FileUtils checks. currentFragment and
 * previousFragment track the tab switch: the tab left behind clears its ad views, the new one is
 * told it is visible, and any active selection is ended. A sort chosen from the sort dialog
 * reaches the fragments through onSortChanged2, which re-sorts every tab.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;
import com.velvatra.files.explorer.boost.clean.image.category.BaseFileListFragment;
import com.velvatra.files.explorer.boost.clean.image.category.FileListFragment;
import com.velvatra.files.explorer.boost.clean.image.category.SimpleFileListFragment;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.CategoryPagerAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DocCategoryHomeActivity extends BaseFileCategoryActivity implements TabLayout.OnTabSelectedListener {
    private SimpleFileListFragment allFragment;
    private SimpleFileListFragment firstTypeFragment;
    private SimpleFileListFragment secondTypeFragment;
    private SimpleFileListFragment thirdTypeFragment;
    private SimpleFileListFragment fourthTypeFragment;
    private FileListFragment fifthTypeFragment;
    private FileListFragment sixthTypeFragment;
    /**
     * This list is created with the field and then appended to in initFragments. initFragments
     * must therefore run only once per activity, or the tabs would repeat.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Both are typed as the common base class because the tabs mix two fragment classes.
     */
    private BaseFileListFragment currentFragment,previousFragment;


    /**
     * On a tab switch, the fragment left behind drops its ad views and the new one is told it is
     * on screen. At first setup previousFragment is null, so only the second step runs.
     */
    private void refreshCurrentFragments() {
        if(previousFragment != null) {
            previousFragment.clearAdViews();
        }
        if(currentFragment != null) currentFragment.onPageVisible();
    }

    /**
     * The order of additions fixes the tab indexes 0 to 6. It must match tabTitles and the lists
     * passed in onFilesLoaded.
     */
    private void initFragments() {
        allFragment = new SimpleFileListFragment();
        allFragment.setSelectionHelper(selectionController);
        firstTypeFragment = new SimpleFileListFragment();
        firstTypeFragment.setSelectionHelper(selectionController);
        secondTypeFragment = new SimpleFileListFragment();
        secondTypeFragment.setSelectionHelper(selectionController);
        thirdTypeFragment = new SimpleFileListFragment();
        thirdTypeFragment.setSelectionHelper(selectionController);
        fourthTypeFragment = new SimpleFileListFragment();
        fourthTypeFragment.setSelectionHelper(selectionController);
        fifthTypeFragment = new FileListFragment();
        fifthTypeFragment.setSelectionHelper(selectionController);
        sixthTypeFragment = new FileListFragment();
        sixthTypeFragment.setSelectionHelper(selectionController);

        fragments.add(allFragment);
        fragments.add(firstTypeFragment);
        fragments.add(secondTypeFragment);
        fragments.add(thirdTypeFragment);
        fragments.add(fourthTypeFragment);
        fragments.add(fifthTypeFragment);
        fragments.add(sixthTypeFragment);

        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.category_doc_all));
        tabTitles.add(getResources().getString(R.string.category_pdf));
        tabTitles.add(getResources().getString(R.string.category_word));
        tabTitles.add(getResources().getString(R.string.category_excel));
        tabTitles.add(getResources().getString(R.string.category_text));
        tabTitles.add(getResources().getString(R.string.category_zip));
        tabTitles.add(getResources().getString(R.string.category_rar));

    }

    private void initSortButton() {
        ImageView sortBtn = findViewById(R.id.sort_button);
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callbacks below look up the loader again each time they run rather than
                // reusing this checked value.
                if(getFileLoader() == null) return;

                // The method is stored on each pick, and notifySortChanged runs only when the
                // dialog closes.
                DialogUtils.showSortListDialog(DocCategoryHomeActivity.this,
                        getFileLoader().getSortMethod(), new DialogUtils.SortListener() {
                            @Override
                            public void onSortSelected(FileSortHelper.SortMethod method) {
                                getFileLoader().setSortMethod(method);
                            }

                            @Override
                            public void onDismiss() {
                                getFileLoader().notifySortChanged();
                            }
                        });
            }
        });
    }

    @Override
    public void selectAll(boolean checked) {
        // Only the visible tab changes.
        currentFragment.selectAll(checked);
    }

    @Override
    public void onSelectionStarted() {
        currentFragment.startSelection();
    }

    @Override
    public FileCategoryHelper.FileCategory getFileCategory() {
        return FileCategoryHelper.FileCategory.Doc_Zip;
    }

    @Override
    protected void onFilesLoaded(List<FileInfoBean> files) {
        super.onFilesLoaded(files);
        if (allFragment != null) {
            allFragment.updateItems(files);
        }
        List<FileInfoBean> pdfList = new ArrayList<>();
        List<FileInfoBean> wordList = new ArrayList<>();
        List<FileInfoBean> excelList = new ArrayList<>();
        List<FileInfoBean> docList = new ArrayList<>();
        List<FileInfoBean> zipList = new ArrayList<>();
        List<FileInfoBean> rarList = new ArrayList<>();
        // The checks run in a fixed order and the first match wins. A file that passes both isPdf
        // and isWord goes only to the PDF tab, and a file that passes none of the six appears only
        // under all.
        for (FileInfoBean file : files) {
            if(FileUtils.isPdf(file.fileName, file.mimeType)) {
                pdfList.add(file);
            } else if(FileUtils.isWord(file.fileName, file.mimeType)) {
                wordList.add(file);
            } else if(FileUtils.isExcel(file.fileName, file.mimeType)) {
                excelList.add(file);
            } else if(FileUtils.isPlainText(file.fileName, file.mimeType)) {
                // Plain-text files are collected in docList, which feeds the fourth tab, titled
                // category_text.
                docList.add(file);
            } else if(FileUtils.isZip(file.fileName, file.mimeType)) {
                zipList.add(file);
            } else if (FileUtils.isRar(file.fileName, file.mimeType)) {
                rarList.add(file);
            }
        }

        // Each list goes to the tab at the same index as its title: PDF 1, Word 2, Excel 3, text
        // 4, zip 5, rar 6.
        if (firstTypeFragment != null) {
            firstTypeFragment.updateItems(pdfList);
        }
        if (secondTypeFragment != null) {
            secondTypeFragment.updateItems(wordList);
        }
        if (thirdTypeFragment != null) {
            thirdTypeFragment.updateItems(excelList);
        }
        if (fourthTypeFragment != null) {
            fourthTypeFragment.updateItems(docList);
        }
        if (fifthTypeFragment != null) {
            fifthTypeFragment.updateItems(zipList);
        }
        if (sixthTypeFragment != null) {
            sixthTypeFragment.updateItems(rarList);
        }

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_doc_category;
    }

    @Override
    public int getTitleResId() {
        return R.string.category_documents;
    }

    @Override
    public void setupContent() {
        initFragments();
        // The sort button is wired before the pager because its listener only needs the loader,
        // not the tabs.
        initSortButton();
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, true);
        // With seven tabs the limit is 6, so every fragment stays alive and receives the updates
        // from onFilesLoaded and onSortChanged2 while off screen.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        tabLayout.addOnTabSelectedListener(this);
        // Tab 0 starts as current. previousFragment is still null here, so the refresh below only
        // marks the all tab visible.
        currentFragment = allFragment;
        refreshCurrentFragments();
    }

    @Override
    protected void onSortChanged2(FileSortHelper helper) {
        super.onSortChanged2(helper);
        if(fragments != null && fragments.size() > 0) {
            // Every tab is re-sorted, not only the visible one.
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
        // Removes the listener registered in setupContent.
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The old fragment is kept so its ad views can be cleared and its selection ended.
        previousFragment = currentFragment;
        // The cast is to the shared base class because positions 5 and 6 hold FileListFragment
        // while the others hold SimpleFileListFragment.
        currentFragment = (BaseFileListFragment) fragments.get(position);
        if(isSelectionMode()) currentFragment.onPrepared();
        refreshCurrentFragments();
        // A selection is not carried to the new tab. The old tab ends its selection and the
        // controller flag goes back to false.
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

/*
 * Serves the main screen's four pages to ViewPager2 from fragment instances built once in the
 * constructor. createFragment returns the prebuilt instance and hands the directory page the
 * listener stored by setHelper.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velvatra.files.explorer.boost.clean.filebrowser.DirectoryFragment;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileOperateListener;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.SelectionHelper;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentStateAdapter {

    /**
     * 存储4个fragment
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>(4);
    protected FileOperateListener helper;

    public MainPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        // Insertion order fixes page indices; getItemCount must stay 4 to match.
        fragments.add(0, MainFragment.newInstance());
        fragments.add(1, HomeFragment.newInstance());
        fragments.add(2, MainFragment2.newInstance());
        fragments.add(3, DirectoryFragment.newInstance("", false, true));
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the same instance on every call; positions above 3 throw
        // IndexOutOfBoundsException.
        Fragment fragment = fragments.get(position);

        // 当前是目录fragment时，传递文件操作的接口对象
        if (position == 3) {
            ((DirectoryFragment) fragment).setSelectionHelper(helper);
        }

        return fragment;
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public Fragment getFragment(int position) {
        // Returns null for positions 4 and up; a negative position still throws.
        if (fragments != null && fragments.size() > position) {
            return fragments.get(position);
        }
        return null;
    }

    /**
     * Only the second argument is kept; call this before page 3 is created, or the directory page
     * gets null.
     */
    public void setHelper(SelectionHelper fileManagerHelper, FileOperateListener fileOperateHelper) {
        helper = fileOperateHelper;
    }


    @Override
    public int getItemCount() {
        return 4;
    }

}

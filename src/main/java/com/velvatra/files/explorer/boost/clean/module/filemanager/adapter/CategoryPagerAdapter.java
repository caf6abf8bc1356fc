/*
 * Feeds a ViewPager from two caller-supplied lists: the fragment list gives the page count and
 * each page by index, and the title list, when present, gives the tab label at the same index.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;
    public CategoryPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty title list means no page has a title; once the list is non-empty, it
        // must hold an entry for every fragment position.
        return (titles != null && !titles.isEmpty()) ? titles.get(position) : null;
    }
}

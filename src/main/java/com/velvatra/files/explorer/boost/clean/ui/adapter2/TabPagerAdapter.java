/*
 * Feeds a fixed list of fragments to a ViewPager, one page per list entry, and names the first two
 * pages from string resources. Later positions use the default title from FragmentPagerAdapter,
 * which is null.
 */
package com.velvatra.files.explorer.boost.clean.ui.adapter2;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvatra.files.explorer.boost.clean.R;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;

    public TabPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 have titles, so a list of three fragments gets a null title for
        // its third page.
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.title_photos);
            case 1:
                return context.getResources().getString(R.string.title_videos);
            default:
                return super.getPageTitle(position);
        }
    }
}

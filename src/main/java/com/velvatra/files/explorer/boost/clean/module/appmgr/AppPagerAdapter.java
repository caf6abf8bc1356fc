/*
 * Pager adapter that serves a caller-supplied list of fragments and gives titles to the first two
 * tabs: installed apps and APK files.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;
import com.velvatra.files.explorer.boost.clean.R;

public class AppPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    public AppPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null fragment list gives an empty pager.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 have titles; any other position gets the base PagerAdapter
        // default, which is null.
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.app_tab_installed);

            case 1:
                return context.getResources().getString(R.string.app_tab_apk);

            default:
                return super.getPageTitle(position);
        }
    }

}

package com.velvatra.files.explorer.boost.clean.ui.main;

/**
 * Cast target in BaseInjectFragment.injectFragment for injecting HomeFragment.
 */
public interface HomeFragmentComponent {
    void injectHomeFragment(HomeFragment fragment);
}

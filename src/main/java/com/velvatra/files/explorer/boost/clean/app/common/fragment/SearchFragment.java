package com.velvatra.files.explorer.boost.clean.app.common.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One page of the search screen; the page is SearchFileActivity's SearchPage ordinal, kept in the
 * arguments under "search_page".
 */
public class SearchFragment extends Fragment {

    public static SearchFragment newInstance(int page) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("search_page", page);
        fragment.setArguments(args);
        return fragment;
    }
}

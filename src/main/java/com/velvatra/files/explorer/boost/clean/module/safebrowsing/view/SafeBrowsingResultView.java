package com.velvatra.files.explorer.boost.clean.module.safebrowsing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velvatra.files.explorer.boost.clean.view.ResultView;

/**
 * Result page of safe browsing: the app's result view, under the names its activity calls.
 * setLoading(subscribed) updates the recommend cards; refresh() closes the page unless an ad is pending.
 */
public class SafeBrowsingResultView extends ResultView {

    public SafeBrowsingResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        updateRecommend(loading);
    }

    public void refresh() {
        closeIfIdle();
    }
}

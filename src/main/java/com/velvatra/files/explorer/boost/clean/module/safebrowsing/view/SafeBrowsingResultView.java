package com.velvatra.files.explorer.boost.clean.module.safebrowsing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Result panel of safe browsing: a loading indicator while its content is being prepared;
 * refresh() dismisses the panel.
 */
public class SafeBrowsingResultView extends FrameLayout {
    private final ProgressBar loadingView;

    public SafeBrowsingResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void refresh() {
        setVisibility(GONE);
    }
}

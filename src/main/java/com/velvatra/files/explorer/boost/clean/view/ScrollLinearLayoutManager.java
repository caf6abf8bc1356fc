/*
 * Linear layout manager whose vertical scrolling depends on a flag; while the flag is true, it
 * defers to the base class check.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts true, so vertical scrolling behaves as in LinearLayoutManager.
     */
    private boolean scrollEnabled = true;

    public ScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // When the flag is false, it reports no vertical scrolling, so the RecyclerView does not
        // scroll vertically.
        if (!scrollEnabled) {
            return false;
        }
        return super.canScrollVertically();
    }
}

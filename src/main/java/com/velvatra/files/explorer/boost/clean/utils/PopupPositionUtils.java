/*
 * Computes where to show a popup beside an anchor view. It measures the content without
 * constraints, places it below the anchor, or above when there is too little room below, and
 * returns x, y and an above flag.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.view.View;

public class PopupPositionUtils {

    public static int[] calculatePopupPosition(View anchorView, View contentView) {
        int[] poc = new int[3];

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorHeight = anchorView.getHeight();

        int screenHeight = anchorView.getContext().getResources().getDisplayMetrics().heightPixels;
        int screenWidth = anchorView.getContext().getResources().getDisplayMetrics().widthPixels;

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();

        // Show above the anchor when there is not enough room below it
        boolean isNeedShowUp = (screenHeight - location[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            poc[0] = screenWidth - windowWidth;
            poc[1] = location[1] - windowHeight;
            poc[2] = 1;
        } else {
            poc[0] = screenWidth - windowWidth;
            poc[1] = location[1] + anchorHeight;
            poc[2] = 0;
        }

        return poc;
    }
}

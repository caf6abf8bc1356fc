package com.velvatra.files.explorer.boost.clean.view.photoview;

import android.view.View;

/**
 * Unlike PhotoTapListener, this accepts any View and also receives the tap coordinates.
 */
public interface ViewTapListener {

    /**
     * A callback to receive where the user taps on a view.
     */
    void onViewTap(View view, float x, float y);

}

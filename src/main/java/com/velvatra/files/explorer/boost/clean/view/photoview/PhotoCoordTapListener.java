package com.velvatra.files.explorer.boost.clean.view.photoview;

import android.widget.ImageView;

/**
 * 获取触摸的坐标点(x,y)
 */
public interface PhotoCoordTapListener {

    /**
     * 获取的坐标点(x,y)
     */
    void onPhotoCoordTap(ImageView view, float x, float y);

}

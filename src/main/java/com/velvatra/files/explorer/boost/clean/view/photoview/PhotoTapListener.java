package com.velvatra.files.explorer.boost.clean.view.photoview;

import android.widget.ImageView;

/**
 * 点击监听事件
 */
public interface PhotoTapListener {

    /**
     * 点击监听事件
     */
    void onPhotoTap(ImageView view);

}

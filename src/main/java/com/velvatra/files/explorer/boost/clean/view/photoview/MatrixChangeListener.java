/*
 * Single-method callback whose change notification carries one RectF.
 */
package com.velvatra.files.explorer.boost.clean.view.photoview;

import android.graphics.RectF;

/**
 * 获取当前Matrix发生的变化的监听
 */

public interface MatrixChangeListener {

    void onMatrixChanged(RectF rect);

}

/*
 * Callback for a scale gesture, given the factor and the focus coordinates.
 */
package com.velvatra.files.explorer.boost.clean.view.photoview;

public interface ScaleListener {
    void onScale(float scaleFactor, float focusX, float focusY);
}

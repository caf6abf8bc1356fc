/*
 * Package-private gesture sink that receives drag offsets, a combined transform, pinch scale with
 * its focus, and fling start and velocity.
 */
package com.velvatra.files.explorer.boost.clean.view.photoview;

interface PhotoGestureListener {

    void onDrag(float dx, float dy);

    void onTransform(float scale, float rotation, float x, float y, float p);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onFling(float startX, float startY, float velocityX, float velocityY);

}

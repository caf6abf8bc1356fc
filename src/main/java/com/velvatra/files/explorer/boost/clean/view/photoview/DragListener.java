/*
 * Callback that receives a drag's movement as x and y offsets.
 */
package com.velvatra.files.explorer.boost.clean.view.photoview;

public interface DragListener {
    void onDrag(float dx, float dy);
}

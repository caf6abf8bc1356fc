/*
 * Callback for fling gestures, given both motion events plus x and y velocities.
 */
package com.velvatra.files.explorer.boost.clean.view.photoview;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}

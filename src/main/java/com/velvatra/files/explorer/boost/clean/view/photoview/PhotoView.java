/*
 * Feeds every touch to a GestureDetector. Once a single tap is confirmed, the photo's bounds are
 * mapped through the image matrix and the padding into view coordinates. A tap inside those bounds
 * goes to the listener as fractions.
 */
package com.velvatra.files.explorer.boost.clean.view.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that reports a single tap on the photo to a PhotoCoordTapListener, with the tap as a
 * fraction (0..1) of the drawn photo's width and height. Taps beside the photo are not reported.
 */
public class PhotoView extends AppCompatImageView {

    private PhotoCoordTapListener photoTapListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The down event is claimed only when a listener is set, which keeps the detector
                // receiving the rest of the gesture. Without a listener, taps are left to the
                // view.
                return photoTapListener != null;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return dispatchPhotoTap(e.getX(), e.getY());
            }
        });
    }

    public void setOnPhotoTapListener(PhotoCoordTapListener listener) {
        this.photoTapListener = listener;
    }

    private boolean dispatchPhotoTap(float x, float y) {
        Drawable drawable = getDrawable();
        if (photoTapListener == null || drawable == null) {
            return false;
        }
        // The intrinsic size is mapped by the image matrix and then shifted by the padding,
        // because the matrix works in content coordinates. For example, a 100x50 drawable scaled
        // by 2 with 10 px padding covers 10..210 by 10..110, so a tap at (110, 60) is reported as
        // (0.5, 0.5).
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        // An empty rect would divide by zero below. Drawables with no intrinsic size (-1) also
        // stop here, because their mapped width is negative.
        if (rect.width() <= 0 || rect.height() <= 0 || !rect.contains(x, y)) {
            return false;
        }
        photoTapListener.onPhotoCoordTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // The view's own handling, such as click listeners, still runs; the event counts as
        // handled if either part consumed it.
        return super.onTouchEvent(event) || handled;
    }
}

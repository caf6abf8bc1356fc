/*
 * Checks that PhotoPreviewFragment's listener counts only taps on the drawn picture. A 100 by 50
 * shape is centred in the fragment's ImageView; a tap at the view's centre lands on it, and a tap
 * at (2, 2) near the corner does not.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewFragmentTest {

    /**
     * Sends a down and then an up 50 ms later at the same point, then runs main-looper work for up
     * to one second so callbacks the gesture posts can run.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tapOnPhotoReachesListenerButTapBesideItDoesNot() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // No argument is passed; the picture is set on the fragment's view directly below.
        PhotoPreviewFragment fragment = PhotoPreviewFragment.newInstance(null);
        // The one-element array is a counter that the lambda can change.
        int[] taps = {0};
        fragment.setListener(() -> taps[0]++);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ImageView photo = (ImageView) fragment.getView();
        ShapeDrawable picture = new ShapeDrawable();
        picture.setIntrinsicWidth(100);
        picture.setIntrinsicHeight(50);
        photo.setScaleType(ImageView.ScaleType.CENTER);
        photo.setImageDrawable(picture);
        // Idling lets layout give the view its size before the centre is computed.
        ShadowLooper.idleMainLooper();

        // CENTER puts the 100x50 picture in the middle of the view
        tap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
        assertEquals(1, taps[0]);
        tap(photo, 2, 2);
        assertEquals(1, taps[0]);
    }
}

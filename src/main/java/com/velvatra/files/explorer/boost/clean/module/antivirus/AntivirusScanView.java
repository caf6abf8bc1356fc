/*
 * A scan-screen layout holding a Lottie animation view, found by its id after inflation. After the
 * first layout pass, playScanAnimation attaches a listener that forwards the animation's start
 * events to an optional ScanAnimationListener, set with setAnimatorListener. stopAnimation drops
 * the Lottie listeners and cancels the animation, and it also runs when the view is detached from
 * its window.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.R;

public class AntivirusScanView extends RelativeLayout {

    /**
     * Null until onFinishInflate runs, so every use checks for null.
     */
    private LottieAnimationView lottieView;

    public AntivirusScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private ScanAnimationListener animatorListener;

    /**
     * Callback for the start of the Lottie animation. It may be set at any time before the
     * animation starts, and while it is null nothing is forwarded.
     */
    public interface ScanAnimationListener {
        void onAnimationStart(Animator animation);
    }

    public void stopAnimation() {
        if (lottieView != null) {
            lottieView.removeAllAnimatorListeners();
            lottieView.cancelAnimation();
        }
    }

    public void setDetectedProblemCount(int count) {
        String desc = getResources().getString(R.string.idx_detected_count, count);
    }

    public void setProgress(int count) {
    }

    public void playScanAnimation() {
        if (lottieView != null) {
            // Each call adds another listener; within this class it is called once, from the first
            // global layout.
            lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (animatorListener != null) {
                        animatorListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    if (animatorListener != null) {
                        animatorListener.onAnimationStart(animation);
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the view leaves its window.
        stopAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        lottieView = findViewById(R.id.radar_bg);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the animation setup runs only on the first
                // layout.
                AntivirusScanView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                playScanAnimation();
            }
        });
    }

    public void setAnimatorListener(ScanAnimationListener animatorListener) {
        this.animatorListener = animatorListener;
    }
}

/*
 * Composite scanning animation view: it inflates a layout with three images and a description text
 * into itself. It waits for the first layout pass before starting the animation, because the image
 * widths are zero until then. The two side images slide horizontally while the centre image fades
 * in, all played together. The animation is cancelled when the view is detached or when a back or
 * menu key passes through it.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.mobileads.R;

public class ScanningView extends RelativeLayout {
    private ImageView centerImage;

    private ImageView leftImage;

    private ImageView rightImage;

    /**
     * Null until the first layout pass, which is why stopAnimation checks it.
     */
    private AnimatorSet animatorSet;

    public ScanningView(Context context) {
        this(context, null);
    }

    public ScanningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    private void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_scanning, this);

        leftImage = findViewById(R.id.scanning_ima);
        centerImage = findViewById(R.id.scanning_imb);
        rightImage = findViewById(R.id.scanning_imc);
        // The listener removes itself on its first call, so the animation set is built and started
        // only once per view.
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAnimationListener());
    }

    private class LayoutAnimationListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists only from API 16; older devices use the
            // deprecated method name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // Each side image moves by half of the centre image's measured width.
            int center = centerImage.getWidth() / 2;
            ObjectAnimator first =
                    ObjectAnimator.ofFloat(leftImage, "translationX", 0, center);
            first.setRepeatMode(ValueAnimator.RESTART);
            first.setRepeatCount(1);
            ObjectAnimator second =
                    ObjectAnimator.ofFloat(rightImage, "translationX", 0, center);
            second.setRepeatMode(ValueAnimator.RESTART);
            second.setRepeatCount(1);
            ObjectAnimator third =
                    ObjectAnimator.ofFloat(centerImage, "alpha", .15f, .15f, 1);
            third.setRepeatMode(ValueAnimator.RESTART);
            third.setRepeatCount(1);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(first, second, third);
            // With a repeat count of 1 each animator plays twice, so the whole sequence runs for
            // 3000 ms.
            animatorSet.setDuration(1500);
            animatorSet.start();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            stopAnimation();
        }
        // The key event is still passed on, so back or menu keeps its usual behaviour after the
        // animation stops.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void setDescription(String description) {
        TextView tvDesc = findViewById(R.id.txt_scanning);
        tvDesc.setText(description);
    }
}

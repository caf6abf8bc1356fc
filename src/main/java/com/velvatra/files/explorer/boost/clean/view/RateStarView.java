/*
 * A five-star rating row built from five checkboxes declared in XML. After inflation, each box
 * gets this view as its click listener, and the fifth box starts an endless pulse that invites a
 * full rating. A click stops the pulse, checks every box up to and including the clicked one,
 * unchecks the rest, and reports the matching StarResult to the listener. Until
 * setOnResultListener supplies a listener, clicks leave the other boxes and the pulse unchanged.
 * StarResult carries a string resource id for each rating so callers can show text for it.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.velvatra.files.explorer.boost.clean.R;

public class RateStarView extends LinearLayout implements View.OnClickListener{

    private OnResultListener resultListener;
    private ScaleAnimation starAnimation;
    private CheckBox star1;
    private CheckBox star2;
    private CheckBox star3;
    private CheckBox star4;
    private CheckBox star5;

    public RateStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void stopAnimation() {
        // Only star5 carries the animation, so clearing it alone stops all motion.
        star5.clearAnimation();
    }

    private void startAnimation() {
        // Scales from 1.0 to 1.3 on both axes around the box's centre (pivot 0.5 of its own size),
        // so the box grows by 30% without shifting.
        starAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        starAnimation.setDuration(300);
        // With REVERSE and INFINITE repeats, each 300 ms grow is followed by a 300 ms shrink,
        // giving a 600 ms pulse that runs until cleared.
        starAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        starAnimation.setRepeatCount(Animation.INFINITE);
        starAnimation.setInterpolator(new LinearInterpolator());
        // Attached with setAnimation rather than started directly, so it runs once the box is
        // drawn.
        star5.setAnimation(starAnimation);
    }

    @Override
    public void onClick(View v) {
        // The guard runs before the pulse is cleared and the boxes are synced, so without a
        // listener none of that happens.
        if (resultListener == null) return;
        // The pulse stops on the first click on any star, not only on the fifth.
        star5.clearAnimation();
        // Example: tapping star_3 checks boxes 1 to 3, unchecks 4 and 5, and reports THREE_STAR.
        // Setting every box explicitly also undoes the clicked CheckBox's own toggle, so tapping
        // an already checked star keeps it checked.
        switch (v.getId()) {
            case R.id.star_1:
                star1.setChecked(true);
                star2.setChecked(false);
                star3.setChecked(false);
                star4.setChecked(false);
                star5.setChecked(false);
                resultListener.onStarResult(StarResult.ONE_STAR);
                break;
            case R.id.star_2:
                star1.setChecked(true);
                star2.setChecked(true);
                star3.setChecked(false);
                star4.setChecked(false);
                star5.setChecked(false);
                resultListener.onStarResult(StarResult.TWO_STAR);
                break;
            case R.id.star_3:
                star1.setChecked(true);
                star2.setChecked(true);
                star3.setChecked(true);
                star4.setChecked(false);
                star5.setChecked(false);
                resultListener.onStarResult(StarResult.THREE_STAR);
                break;
            case R.id.star_4:
                star1.setChecked(true);
                star2.setChecked(true);
                star3.setChecked(true);
                star4.setChecked(true);
                star5.setChecked(false);
                resultListener.onStarResult(StarResult.FOUR_STAR);
                break;
            case R.id.star_5:
                star1.setChecked(true);
                star2.setChecked(true);
                star3.setChecked(true);
                star4.setChecked(true);
                star5.setChecked(true);
                resultListener.onStarResult(StarResult.FIVE_STAR);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pulse repeats forever, so it is cleared when the view leaves the window.
        stopAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain all five ids; a missing one leaves a null field, and the
        // setOnClickListener call below then throws.
        star1 = findViewById(R.id.star_1);
        star2 = findViewById(R.id.star_2);
        star3 = findViewById(R.id.star_3);
        star4 = findViewById(R.id.star_4);
        star5 = findViewById(R.id.star_5);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        // Started only after star5 has been looked up, because startAnimation uses it.
        startAnimation();
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.resultListener = onResultListener;
    }

    /**
     * Receives the rating chosen by a click; set through setOnResultListener.
     */
    public interface OnResultListener {
        void onStarResult(StarResult starResult);
    }

    /**
     * Declaration order runs from one star to five; each constant holds the string resource used
     * to describe that rating.
     */
    public enum StarResult {
        ONE_STAR(R.string.rate_star_comments_1),
        TWO_STAR(R.string.rate_star_comments_2),
        THREE_STAR(R.string.rate_star_comments_3),
        FOUR_STAR(R.string.rate_star_comments_4),
        FIVE_STAR(R.string.rate_star_comments_5);

        private int mResId;

        StarResult(int resId) {
            mResId = resId;
        }

        public int getResId() {
            return mResId;
        }
    }
}

/*
 * Slides a CoordinatorLayout child off the bottom edge, or back in, as vertical nested scrolling
 * consumes distance. Layout records how far the child must travel to be fully hidden. Each scroll
 * step with a negative consumed dy hides the child and each positive one shows it again. A
 * two-value state stops repeated steps in one direction from restarting the animation, and any
 * slide still running is cancelled before the next one starts.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.animation.AnimationUtils;

public class ShowBottomViewOnScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private static final int STATE_HIDDEN = 1;
    private static final int STATE_VISIBLE = 2;

    /**
     * Pixels the child must move down to leave the parent entirely; refreshed on each layout.
     */
    private int hiddenOffset = 0;
    /**
     * Starts visible and is set before the animation begins, so it reflects the target rather than
     * where the child currently sits.
     */
    private int visibilityState = STATE_VISIBLE;

    private int extraOffset = 0;

    @Nullable
    private ViewPropertyAnimator animator;

    public ShowBottomViewOnScrollBehavior() {}

    public ShowBottomViewOnScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void animateChildTo(@NonNull final V child, int targetY, long duration, TimeInterpolator interpolator) {
        animator =
                child
                        .animate()
                        .translationY(targetY)
                        .setInterpolator(interpolator)
                        .setDuration(duration)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Clearing the reference lets the next slide skip
                                        // cancelling an animation that has already ended.
                                        animator = null;
                                    }
                                });
    }

    @Override
    public boolean onLayoutChild(
            @NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // CoordinatorLayout children carry MarginLayoutParams. For example, a 56 px tall bar with
        // a 16 px bottom margin gets 72 px, which moves it just past the parent's bottom.
        hiddenOffset = child.getMeasuredHeight() + marginLayoutParams.bottomMargin;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull V child,
            @NonNull View directTargetChild,
            @NonNull View target,
            int nestedScrollAxes,
            int type) {
        // Only a purely vertical axes value is accepted, so scrolls that report both axes never
        // reach onNestedScroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout,
            @NonNull V child,
            @NonNull View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type,
            @NonNull int[] consumed) {
        // Only the distance the scrolling view actually consumed counts, and zero leaves the child
        // as it is.
        if (dyConsumed > 0) {
            slideUp(child);
        } else if (dyConsumed < 0) {
            slideDown(child);
        }
    }


    public void slideDown(@NonNull V child) {

            if (visibilityState == STATE_HIDDEN) {
                return;
            }
            if (animator != null) {
                animator.cancel();
                child.clearAnimation();
            }

            visibilityState = STATE_HIDDEN;
            // Hides over 175 ms while accelerating; extraOffset is added on top of the measured
            // offset.
            animateChildTo(child, hiddenOffset + extraOffset, 175, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);

    }


    public void slideUp(@NonNull V child) {

        if (visibilityState == STATE_VISIBLE) {
            return;
        }
        if (animator != null) {
            animator.cancel();
            child.clearAnimation();
        }
        visibilityState = STATE_VISIBLE;
        // Shows over 225 ms while decelerating, back to its laid-out position.
        animateChildTo(child, 0, 225, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
    }
}

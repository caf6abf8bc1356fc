/*
 * Draws a filled, fading circle that grows from a 60 dp radius to half the view's width, like a
 * ripple. scheduleStart waits 500 ms, then marks the delay as elapsed and starts the first ripple.
 * Each ripple lasts 600 ms, and when it ends a Handler message 300 ms later starts the next one.
 * startRipple counts its calls and does nothing after the second, so at most two ripples run.
 * Nothing is drawn until the delay has elapsed and the view has a non-zero size.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class CommonMaskView extends View {
    public int alpha;
    public int maxRadius;
    public ValueAnimator rippleAnimator = null;
    /**
     * RippleStarter sets this flag, and onDraw paints nothing while it is false.
     */
    public AtomicBoolean delayElapsed = null;
    private int centerX = 0;
    private int centerY = 0;
    public Handler handler;
    public Paint ripplePaint = new Paint();
    private int radius = 0;
    public Runnable delayedStart = null;
    public int minRadius = 0;
    /**
     * Counts every startRipple call, including calls made before layout, which also use up one of
     * the two runs.
     */
    private int startCount = 0;

    private class RippleEndListener extends AnimatorListenerAdapter {
        private CommonMaskView owner;

        RippleEndListener(CommonMaskView owner) {
            this.owner = owner;
        }

        public final void onAnimationEnd(Animator animator) {
            owner.handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    private class RippleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private CommonMaskView owner;

        RippleUpdateListener(CommonMaskView owner) {
            this.owner = owner;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            float rx = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            owner.radius = (int) rx;
            // Alpha falls linearly from 255 at minRadius to 0 at maxRadius. With 180 and 540, a
            // radius of 360 gives (1 − 180/360) × 255 = 127.
            owner.alpha = ((int) ((1.0f - ((rx - ((float) owner.minRadius)) / ((float) (owner.maxRadius - owner.minRadius)))) * 255.0f)) + 0;
            owner.ripplePaint.setAlpha(owner.alpha);
            owner.invalidate();
        }
    }

    private class RippleHandler extends Handler {
        private CommonMaskView owner;

        RippleHandler(CommonMaskView owner) {
            this.owner = owner;
        }

        public final void handleMessage(Message message) {
            owner.startRipple();
        }
    }

    private class RippleStarter implements Runnable {
        private CommonMaskView owner;

        RippleStarter(CommonMaskView owner) {
            this.owner = owner;
        }

        public final void run() {
            owner.delayElapsed.set(true);
            owner.startRipple();
        }
    }

    public CommonMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void scheduleStart() {
        postDelayed(this.delayedStart, 500);
    }

    public CommonMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new RippleHandler(this);
        this.delayedStart = new RippleStarter(this);
        this.maxRadius = 0;
        this.minRadius = 0;
        this.alpha = 0;
        this.ripplePaint.setAntiAlias(true);
        this.ripplePaint.setStyle(Paint.Style.FILL);
        // The alpha set here is replaced on every animation frame by the fade alpha computed from
        // the radius.
        this.ripplePaint.setColor(Color.argb(16, 31, 50, 220));
        this.delayElapsed = new AtomicBoolean(false);
        // Unit 1 is COMPLEX_UNIT_DIP, so the ripple starts at 60 dp converted to pixels for this
        // display.
        this.minRadius = (int) TypedValue.applyDimension(1, 60.0f, getContext().getResources().getDisplayMetrics());
    }

    public final void startRipple() {
        this.startCount++;
        if (this.startCount <= 2) {
            boolean laidOut;
            this.centerX = (getRight() - getLeft()) / 2;
            this.centerY = (getBottom() - getTop()) / 2;
            this.maxRadius = getWidth() / 2;
            // A zero centre or width means the view has not been laid out yet, so this call
            // creates no animator.
            if (this.centerX == 0 || this.centerY == 0 || this.maxRadius == 0) {
                laidOut = false;
            } else {
                laidOut = true;
            }
            if (laidOut) {
                this.rippleAnimator = ValueAnimator.ofFloat(new float[]{(float) this.minRadius, (float) this.maxRadius});
                this.rippleAnimator.setDuration(600);
                this.rippleAnimator.addUpdateListener(new RippleUpdateListener(this));
                this.rippleAnimator.addListener(new RippleEndListener(this));
                this.rippleAnimator.start();
            }
        }
    }

    /**
     * Cancelling and removing the listeners stops a running ripple from updating or redrawing a
     * detached view.
     */
    protected void onDetachedFromWindow() {
        if (this.rippleAnimator != null) {
            this.rippleAnimator.cancel();
            this.rippleAnimator.removeAllUpdateListeners();
            this.rippleAnimator.removeAllListeners();
        }
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.centerX != 0 && this.centerY != 0 && this.maxRadius != 0 && this.delayElapsed.get()) {
            canvas.drawCircle((float) this.centerX, (float) this.centerY, (float) this.radius, this.ripplePaint);
        }
    }

    /**
     * The new colour's own alpha shows only until the next frame of a running ripple overwrites
     * it.
     */
    public void setRippleColor(int color) {
        this.ripplePaint.setColor(color);
        invalidate();
    }
}

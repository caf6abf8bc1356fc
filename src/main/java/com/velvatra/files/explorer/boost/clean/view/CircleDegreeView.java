/*
 * Draws a ring gauge: a full background circle, a progress arc that starts at the top and sweeps
 * clockwise, and a centred number with a suffix. animateProgress counts the number from 0 up to a
 * value over 800 ms, and the arc's sweep follows the same share of 360 degrees against a total.
 * Sizes and colours come from layout attributes. onMeasure makes the view square, onLayout centres
 * the ring and shrinks it to fit, and onDraw depends on the bounds that onLayout computes.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvatra.files.explorer.boost.clean.R;

public class CircleDegreeView extends View {
    private Paint backgroundPaint;
    private int backgroundColor;
    private int centerX;
    private int centerY;
    private int currentValue;
    private int defaultBackgroundColor = -2130706433;
    private int defaultProgressColor = -1;
    private int defaultRadius = 50;
    private int defaultStrokeWidth = 18;
    private int defaultTextColor = -1;
    private float progressAngle;
    private Paint progressPaint;
    private int progressColor;
    private int radius;
    private float startAngle;
    private int strokeWidth;
    private RectF arcBounds;
    private ValueAnimator animator;
    private int maxValue;
    private String suffix;
    private int textColor;
    private Paint textPaint;
    private int textSize;

    public CircleDegreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleDegreeView);
        // Styleable indices are 0 background colour, 1 radius, 2 text colour, 3 stroke width and 4
        // progress colour. The defaults apply when an attribute is absent.
        this.radius = ta.getDimensionPixelOffset(1, this.defaultRadius);
        this.strokeWidth = ta.getDimensionPixelOffset(3, this.defaultStrokeWidth);
        this.backgroundColor = ta.getColor(0, this.defaultBackgroundColor);
        this.textColor = ta.getColor(2, this.defaultTextColor);
        this.progressColor = ta.getColor(4, this.defaultProgressColor);
        ta.recycle();
        initPaints(context);
    }

    private void initPaints(Context ctx) {
        // A start angle of -90 degrees puts the beginning of each arc at the top of the circle.
        this.startAngle = -90.0f;
        this.progressAngle = 0.0f;
        this.currentValue = 0;
        this.suffix = "";
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(this.backgroundColor);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth((float) this.strokeWidth);
        this.textPaint = new Paint();
        this.textPaint.setColor(this.textColor);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        // The text size starts at half the radius, so radius 50 gives 25.
        this.textPaint.setTextSize((float) (this.radius / 2));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth((float) this.strokeWidth);
        this.textSize = (int) this.textPaint.getTextSize();
    }

    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);
        // 1073741824 is MeasureSpec.EXACTLY, and that size is used as given. Otherwise the wanted
        // size is the diameter plus two stroke widths, capped by the spec size under AT_MOST
        // (Integer.MIN_VALUE). Radius 50 with stroke 18 wants 136, and an AT_MOST of 120 yields
        // 120.
        if (mode != 1073741824) {
            result = (int) (((float) (this.radius * 2)) + (this.progressPaint.getStrokeWidth() * 2.0f));
            if (mode == Integer.MIN_VALUE) {
                result = Math.min(result, MeasureSpec.getSize(measureSpec));
            }
        }
        return result;
    }

    private void reset() {
        this.currentValue = 0;
        this.maxValue = 0;
        this.progressAngle = 0.0f;
        this.suffix = "";
        invalidate();
    }

    public void animateProgress(int value, final int totalValue, String suffix) {
        // Stopping the old animator and removing its listener keeps an earlier run from writing
        // currentValue and progressAngle during the new one.
        if (this.animator != null) {
            this.animator.cancel();
            this.animator.removeAllUpdateListeners();
        }
        reset();
        // The number animates up to value, while the ring's share comes from value against
        // totalValue. totalValue must not be zero, or the integer division throws.
        this.maxValue = value;
        this.suffix = suffix;
        final int totalAngle = (this.maxValue * 360) / totalValue;
        this.animator = ValueAnimator.ofInt(new int[]{0, this.maxValue});
        this.animator.setDuration(800);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleDegreeView.this.currentValue = ((Integer) animation.getAnimatedValue()).intValue();
                // This is integer division: a currentValue of 45 against a total of 100 gives
                // 16200/100 = 162 degrees.
                CircleDegreeView.this.progressAngle = (float) ((CircleDegreeView.this.currentValue * 360) / totalValue);
                CircleDegreeView.this.postInvalidate();
            }
        });
        this.animator.start();
    }

    protected void onDetachedFromWindow() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator.removeAllUpdateListeners();
        }
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing in this order lets the progress arc overlay the background ring. arcBounds stays
        // null until onLayout has run.
        canvas.drawArc(this.arcBounds, this.startAngle, 360.0f, false, this.backgroundPaint);
        // Moving the baseline down by a third of the text size roughly centres the digits
        // vertically.
        canvas.drawText(this.currentValue + this.suffix, (float) this.centerX, (float) (this.centerY + (this.textSize / 3)), this.textPaint);
        canvas.drawArc(this.arcBounds, this.startAngle, this.progressAngle, false, this.progressPaint);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.centerX = getMeasuredWidth() / 2;
        this.centerY = getMeasuredHeight() / 2;
        // A radius wider than half the measured width is clamped to it, and the text is rescaled
        // to half of that. A width of 80 turns radius 50 into 40 and text size 20. The clamped
        // radius stays in place for later layouts.
        if (this.radius > this.centerX) {
            this.radius = this.centerX;
            this.textPaint.setTextSize((float) (this.centerX / 2));
            this.textSize = (int) this.textPaint.getTextSize();
        }
        // The ring's bounds are a square of side 2 × radius centred in the view, and the stroke
        // straddles this outline.
        this.arcBounds = new RectF(((float) this.centerX) - ((float) this.radius), ((float) this.centerY) - ((float) this.radius), ((float) this.centerX) + ((float) this.radius), ((float) this.centerY) + ((float) this.radius));
    }

    // Both dimensions come from the width spec, so the view is square.
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(widthMeasureSpec));
    }

    public void setRingColor(int color) {
        // Only the progress arc changes colour; the background ring keeps its own paint.
        this.progressPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        invalidate();
    }
}

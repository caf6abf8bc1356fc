/*
 * Draws a circular progress ring: a full track circle plus an arc that starts at the top and
 * sweeps clockwise in proportion to a percent. onMeasure sizes the view from its default
 * dimensions and the measure specs, and fills the shared circleBounds that onDraw paints into, so
 * the bounds are only set after a measure pass. setPercent converts the percent to a sweep angle,
 * recolours the paints from a resource and invalidates the view to trigger the redraw.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.mopub.mobileads.R;

public final class CircleProgressView extends View {
    private int circleLeft = 0;
    private int defaultHeight;
    private int defaultWidth;
    private RectF circleBounds = new RectF();
    private float progressAngle;
    /**
     * Read once when the view is built; both stroke paints and the half-stroke inset in onMeasure
     * use this same width.
     */
    private float strokeWidth = getResources().getDimensionPixelSize(R.dimen.CircleProgressView_StrokeWidth);
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint fillPaint;

    public CircleProgressView(Context context) {
        super(context, null);
        defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.CircleProgressView_Size);
        defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.CircleProgressView_Size);
        progressAngle = 0.0F;
        circleBounds = new RectF();
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(-9932684);
        trackPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(-9225156);
        progressPaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0.0F);
        fillPaint.setColor(-9225156);
        // An alpha of 51 out of 255 makes the fill about 20 percent opaque.
        fillPaint.setAlpha(51);
        fillPaint.setAntiAlias(true);
    }

    public final int getPositiveColor() {
        return progressPaint.getColor();
    }

    /**
     * Only stores the values; they are used at the next measure pass, because this method does not
     * request a layout itself.
     */
    public void setSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is drawn first so that the progress arc is painted on top of it.
        canvas.drawArc(circleBounds, 0, 360, false, trackPaint);
        // A start angle of -90 degrees puts the arc's start at twelve o'clock, and a positive
        // sweep runs clockwise.
        canvas.drawArc(circleBounds, -90, progressAngle, false, progressPaint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getDefaultSize(defaultWidth, widthMeasureSpec);
        int desiredHeight = getDefaultSize(defaultHeight, heightMeasureSpec);
        // A stroke is centred on its path, so insetting by half the stroke keeps the whole stroke
        // inside the view. For example, stroke 8, circleLeft 0 and size 100 give bounds from 4 to
        // 96.
        float halfStroke = strokeWidth / 2.0F;
        circleBounds.set(halfStroke + circleLeft, halfStroke + circleLeft,
                desiredWidth - circleLeft - halfStroke, desiredHeight - circleLeft - halfStroke);
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Set circle left value
     * */
    public void setCircleLeft(int left) {
        // Like setSize, this value is read only in onMeasure, so it changes the bounds only after
        // the next measure.
        circleLeft = left;
    }

    public final void setPercent(int percent) {
        // Maps 0..100 onto 0..360 degrees; for example, 25 gives a 90 degree quarter arc.
        progressAngle = (float)percent / 100.0F * 360.0F;
        int color = getResources().getColor(com.velvatra.files.explorer.boost.clean.R.color.circle_progress_color);
        progressPaint.setColor(color);
        fillPaint.setColor(color);
        trackPaint.setColor(color);
        fillPaint.setAlpha(51);
        // The track ends up the same colour as the arc but at reduced alpha, so only the progress
        // arc shows at full strength.
        trackPaint.setAlpha(51);
        invalidate();
    }
}

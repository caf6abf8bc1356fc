/*
 * Tells taps from long presses on one view. On a press, a LongPressRunnable is scheduled on the
 * handler after durationMs. Moving beyond the slop or cancelling removes it. On release, the click
 * listener runs unless the runnable already set the shared longPressFired flag, and the flag is
 * then reset for the next press.
 */
package app.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ClickHoldTouchListener implements View.OnTouchListener {
    private int downX ;
    private int downY ;
    private int touchSlop;

    final Handler handler;
    final boolean[] longPressFired;
    final View.OnClickListener clickListener;
    final View view;
    final long durationMs;
    final View.OnLongClickListener longClickListener;
    private Runnable longPressRunnable;

    ClickHoldTouchListener(Handler handler,
                           boolean[] longPressFired,
                           View.OnClickListener clickListener,
                           View view,
                           long durationMs,
                           View.OnLongClickListener longClickListener){
        this.handler = handler;
        this.longPressFired = longPressFired;
        this.clickListener = clickListener;
        this.view = view;
        this.durationMs = durationMs;
        this.longClickListener = longClickListener;
        // The slop is in the same pixel units as MotionEvent.getX/getY. A move over 50 on either
        // axis cancels the pending long press.
        this.touchSlop = 50;

        this.longPressRunnable = new LongPressRunnable(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any runnable still pending from an earlier press, so only one is scheduled
                // at a time.
                handler.removeCallbacks(longPressRunnable);
                downX = x;
                downY = y;
                handler.postDelayed(longPressRunnable, durationMs);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                // A press that moved beyond the slop and was released still counts as a click,
                // because moving only cancels the long press.
                if (!longPressFired[0] && clickListener != null) {
                    clickListener.onClick(view);
                }
                // Resetting here lets the next press start with no long press recorded.
                longPressFired[0] = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                longPressFired[0] = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
        }
        // Returning true consumes every event, so the view's own click and long-click handling
        // never runs.
        return true;
    }

}

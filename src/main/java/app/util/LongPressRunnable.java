/*
 * Fires the long press scheduled by ClickHoldTouchListener. It reads the listener's fields and
 * writes the shared flag that makes the following release skip the click.
 */
package app.util;

class LongPressRunnable implements Runnable {

    final ClickHoldTouchListener  clickHoldTouchListener;

    LongPressRunnable(ClickHoldTouchListener clickHoldTouchListener){
        this.clickHoldTouchListener = clickHoldTouchListener;
    }

    @Override
    public void run() {
        // Without a long-click listener the flag stays false, so holding and then releasing still
        // triggers the click.
        if (clickHoldTouchListener.longClickListener != null) {
            //是否已触发长按事件的标记
            clickHoldTouchListener.longPressFired[0] = true;
            // The flag is set before the callback, so a release arriving after this runs skips the
            // click even if the callback throws.
            clickHoldTouchListener.longClickListener.onLongClick(clickHoldTouchListener.view);
        }
    }
}

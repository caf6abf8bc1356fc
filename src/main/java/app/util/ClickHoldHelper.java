/*
 * Wires a view so a short tap calls the click listener and holding for durationMs calls the
 * long-click listener. This replaces any touch listener already set on the view.
 */
package app.util;

import android.os.Handler;
import android.view.View;

public class ClickHoldHelper {

    public static void setClickAndLongPressListener(Handler handler,
                                                    View view,
                                                    long durationMs,
                                                    View.OnClickListener clickListener,
                                                    View.OnLongClickListener longClickListener){

        //消除本次长按事件触发的按钮的其他的一些奇葩的触发事件的标记
        final boolean[] longPressFired = new boolean[1];

        // The one-element array is shared with the touch listener and its LongPressRunnable, so
        // the runnable's write is seen on release.
        view.setOnTouchListener(new ClickHoldTouchListener(handler, longPressFired, clickListener, view, durationMs,longClickListener));

    }

}

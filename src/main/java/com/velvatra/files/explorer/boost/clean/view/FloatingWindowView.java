package com.velvatra.files.explorer.boost.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class FloatingWindowView extends LinearLayout {
    /**
     * Kept here because dispatchKeyEvent calls it directly. It receives both key-down and key-up,
     * and its return value is ignored.
     */
    OnKeyListener keyListener = null;

    public FloatingWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyListener(OnKeyListener keyListener) {
        this.keyListener = keyListener;
        super.setOnKeyListener(keyListener);
    }

    // Back and key code 176 are both reported to the listener as back; the event is always consumed.
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == 4 || event.getKeyCode() == 176) && this.keyListener != null) {
            this.keyListener.onKey(this, 4, event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

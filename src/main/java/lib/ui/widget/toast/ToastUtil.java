/*
 * Wraps a platform Toast created by one of two makeText factories. The constructor is private, so
 * instances come only from those factories. setView, setGravity and show pass straight through to
 * the toast.
 */
package lib.ui.widget.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast that callers may give their own view and gravity before showing it.
 */
public class ToastUtil {
    private final Toast toast;

    private ToastUtil(Toast toast) {
        this.toast = toast;
    }

    public static ToastUtil makeText(Context context, CharSequence text, int duration) {
        return new ToastUtil(Toast.makeText(context, text, duration));
    }

    /**
     * resId must name a string resource; Toast.makeText throws if it cannot be found.
     */
    public static ToastUtil makeText(Context context, int resId, int duration) {
        return new ToastUtil(Toast.makeText(context, resId, duration));
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}

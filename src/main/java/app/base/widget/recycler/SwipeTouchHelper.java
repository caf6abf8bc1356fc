package app.base.widget.recycler;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * An ItemTouchHelper that dismisses rows by swiping and reports them to a SwipeListener.
 */
public class SwipeTouchHelper extends ItemTouchHelper {
    private final SwipeCallback callback;

    public SwipeTouchHelper(SwipeCallback.SwipeListener listener) {
        this(new SwipeCallback(listener));
    }

    private SwipeTouchHelper(SwipeCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void setSwipeEnabled(boolean enabled) {
        callback.setSwipeEnabled(enabled);
    }
}

/*
 * Connects an ItemTouchHelper to a SwipeListener. The helper asks getMovementFlags which
 * directions a row may move, then reports drags through onMove and swipes through onSwiped, and
 * each is handed to the listener as adapter positions. Swiping stays off until
 * setSwipeEnabled(true) is called, because the flag starts false.
 */
package app.base.widget.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-dismiss for list rows: a row swiped left or right is reported by its adapter position.
 * A row dragged up or down moves only where the listener's onMove allows it.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {
    private final SwipeListener listener;
    /**
     * False by default, so isItemViewSwipeEnabled blocks swipes until it is turned on.
     */
    private boolean swipeEnabled;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // With no listener the answer is false, so the row stays where it was.
        return listener != null && listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // A row already removed from the adapter reports NO_POSITION, and that swipe is dropped
        // rather than passed on as -1.
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemSwiped(position);
        }
    }

    public interface SwipeListener {
        void onItemSwiped(int position);

        boolean onMove(int source, int target);
    }
}

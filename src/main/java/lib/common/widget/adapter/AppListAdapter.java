/*
 * Keeps its own copy of the list and shifts every adapter position by one when a header view is
 * set, so list indexes and adapter positions differ by headerCount. getItemViewType marks the
 * header position, onCreateViewHolder wraps the header view itself, and binding skips it. Rows
 * built from BaseItemViewHolder turn their adapter position back into a list index when clicked.
 */
package lib.common.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with an optional header view in the first position
 * and item clicks reported with the item's index in the list. Subclasses make rows in
 * createItemViewHolder and fill them in onBindViewHolder(holder, position, item).
 */
public abstract class AppListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Using -1 keeps the header type apart from 0, the type that every item row gets; subclasses
     * receive 0 in createItemViewHolder.
     */
    private static final int TYPE_HEADER = -1;

    protected Context context;
    /**
     * getData returns this list itself, so callers that change it must notify the adapter
     * themselves.
     */
    protected List<T> data = new ArrayList<>();
    private View headerView;
    private ItemClickListener<T> itemClickListener;

    public AppListAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T item);

    public void setData(List<T> items) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // becomes an empty list.
        data = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** Puts item in place of the entry that equals it, if there is one. */
    public void updateItem(T item) {
        // Matching uses equals, so the first equal entry is replaced; with no match nothing
        // happens. With a header, list index 2 is notified as adapter position 3.
        int index = data.indexOf(item);
        if (index >= 0) {
            data.set(index, item);
            notifyItemChanged(index + headerCount());
        }
    }

    public void removeItem(T item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index + headerCount());
        }
    }

    public void removeItems(Collection<T> items) {
        // removeAll drops every equal entry, duplicates included; a full refresh happens only if
        // something was removed.
        if (data.removeAll(items)) {
            notifyDataSetChanged();
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // A full refresh is needed because adding or removing the header shifts every row.
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return data.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while a header view is set.
        return position < headerCount() ? TYPE_HEADER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header set, adapter position 1 binds data.get(0).
        int index = position - headerCount();
        onBindViewHolder(holder, index, data.get(index));
    }

    public interface ItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * A row whose taps go to the ItemClickListener with the row's list index and item.
     */
    public class BaseItemViewHolder extends RecyclerView.ViewHolder {
        public BaseItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while a row is being removed or laid out
                    // again. The index then becomes negative, and the bounds check drops the
                    // click.
                    int index = getAdapterPosition() - headerCount();
                    if (itemClickListener != null && index >= 0 && index < data.size()) {
                        itemClickListener.onItemClick(index, data.get(index));
                    }
                }
            });
        }
    }
}

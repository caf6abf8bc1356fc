/*
 * RecyclerView adapter listing NotificationApp entries, each with a name, an icon and a checkbox.
 * The adapter never changes an item's checked flag itself: a tap on the checkbox reports the row
 * position and the opposite of the stored flag to the SelectionListener, and the listener is left
 * to update the item. The payload form of onBindViewHolder then updates only the checkbox from a
 * NotificationApp payload, without rebinding the name or icon.
 */
package com.velvatra.files.explorer.boost.clean.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.common.glide.AppIconModel;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;

import java.util.List;

import lib.common.widget.adapter.AppListAdapter;

public class SelectableFileAdapter extends AppListAdapter<NotificationApp> {

    /**
     * Optional. If no listener is set, a tap reports nothing; the CheckBox still toggles on screen
     * while item.checked keeps its old value.
     */
    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public SelectableFileAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_checkable_app, parent, false);

        return new CheckableHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, NotificationApp item) {
        if (holder instanceof CheckableHolder) {
            CheckableHolder itemHolder = (CheckableHolder) holder;

            itemHolder.nameView.setText(item.getAppName());
            // The checkbox state is set before the click listener is attached, and
            // setOnClickListener fires only on user taps, not on this setChecked call.
            itemHolder.checkBox.setChecked(item.checked);
            itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Sends the inverse of the stored flag (stored true sends false) together
                        // with the position this row was bound with.
                        listener.onItemChecked(position, !item.checked);
                    }
                }
            });

            Glide.with(FileApplication.getInstance()).load(new AppIconModel(item.getPackageName())).into(itemHolder.thumbnail);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The superclass runs first. Then each NotificationApp payload sets only the checkbox;
        // payloads of other types are ignored, and when there are several, the last one wins.
        super.onBindViewHolder(holder, position, payloads);

        if (holder instanceof CheckableHolder) {
            CheckableHolder itemHolder = (CheckableHolder) holder;
            // 局部刷新：只更新选中状态
            for (Object payload : payloads) {
                if (payload instanceof NotificationApp) {
                    NotificationApp app = (NotificationApp) payload;
                    itemHolder.checkBox.setChecked(app.checked);
                }
            }
        }
    }

    public interface SelectionListener {

        void onItemChecked(int position, boolean checked);
    }

    private class CheckableHolder extends AppListAdapter<NotificationApp>.BaseItemViewHolder {
        ImageView thumbnail;
        TextView nameView;
        CheckBox checkBox;

        /**
         * The three views are looked up once here and reused on every bind of this holder.
         */
        public CheckableHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            nameView = view.findViewById(R.id.name);
            checkBox = view.findViewById(R.id.checkbox);
        }

    }
}

/*
 * Binds AppInfo entries into list rows that show the app name, a formatted package size, a
 * checkbox and an icon loaded through Glide. Rows are inflated in createItemViewHolder, and
 * ItemHolder caches their views. The adapter never changes an item's isChecked itself. A checkbox
 * click only reports the row position and the toggled value to the registered CheckListener, which
 * is left to update the item and rebind.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.common.glide.AppIconModel;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;

import lib.common.widget.adapter.AppListAdapter;
import app.base.util.format.SizeFormatter;

public class AppAdapter extends AppListAdapter<AppInfo> {
    private AppAdapter.CheckListener checkListener;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final AppInfo item) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.nameText.setText(item.getAppName());
            // A size of zero or less hides the size text instead of showing a formatted zero.
            // VISIBLE is set again explicitly because a recycled holder may still be hidden from
            // an earlier item.
            if (item.getPkgSize() > 0L) {
                itemHolder.sizeText.setVisibility(View.VISIBLE);
                itemHolder.sizeText.setText(SizeFormatter.format(item.getPkgSize()));
            } else {
                itemHolder.sizeText.setVisibility(View.GONE);
            }
            itemHolder.checkBox.setChecked(item.isChecked);
            // The listener captures position and item at bind time and sends the negation of
            // item.isChecked. The item's flag therefore stays as it was until the listener changes
            // it and the row is rebound.
            itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkListener != null) {
                        checkListener.onCheckedChanged(position, !item.isChecked);
                    }
                }
            });

            // The application instance is passed to Glide, so the load follows the application's
            // lifecycle rather than a screen's. A failure is only logged, and the row keeps
            // whatever the ImageView already showed.
            try {
                Glide.with(FileApplication.getInstance()).load(new AppIconModel(item.getPackName())).into(itemHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCheckListener(CheckListener listener) {
        checkListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_manager_item_recycler, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Looks up the four row views once per inflated row so that binding only sets their values.
     */
    private class ItemHolder extends AppListAdapter<AppInfo>.BaseItemViewHolder {
        ImageView icon;
        TextView nameText;
        TextView sizeText;
        CheckBox checkBox;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.app_name);
            sizeText = itemView.findViewById(R.id.app_size);
            checkBox = itemView.findViewById(R.id.cb_selected);
        }
    }

    public interface CheckListener {
        void onCheckedChanged(int position, boolean checked);
    }
}

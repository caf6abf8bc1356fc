/*
 * Binds UnusualAppItem rows: the app name, a detail line of size plus an optional last-use date, a
 * checkbox, and an icon loaded with Glide. The checkbox does not change the item itself. It
 * reports the requested state to an OnItemCheckListener, and the activity sets the flag and
 * rebinds.
 */
package com.velvatra.files.explorer.boost.clean.unusual;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;

import lib.common.widget.adapter.AppListAdapter;
import app.util.DateUtils;

public class UnusualAppAdapter extends AppListAdapter<UnusualAppItem> {
    public UnusualAppAdapter(Context context) {
        super(context);
    }

    private OnItemCheckListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UnusualAppItem item) {
        if (holder instanceof UnusualAppViewHolder) {
            UnusualAppViewHolder appViewHolder = (UnusualAppViewHolder) holder;
            appViewHolder.nameText.setText(item.getAppName());
            // Dates in the current year drop the year; older ones include it.
            String formatTime = DateUtils.isSameYear(item.getLastTimeUsed()) ? "MMM dd" : "MMM dd,yyyy";
            // Apps last used before last year get no date, so the detail is just the size;
            // otherwise ", " and the formatted date follow the size.
            String timeDesc = DateUtils.isBeforeLastYear(item.getLastTimeUsed()) ? "" : ", "
                    + DateUtils.formatTime(DateUtils.normalizeToMillis(item.getLastTimeUsed()), formatTime);
            String desc = Formatter.formatFileSize(context, item.getSize()) + timeDesc;
            appViewHolder.detailText.setText(desc);
            appViewHolder.checkBox.setChecked(item.isSelected());
            appViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Sends the inverse of the current flag with the position captured at bind
                        // time. The item's flag is not changed here; the activity's onItemChecked
                        // sets it.
                        listener.onItemChecked(position, !item.isSelected());
                    }
                }
            });

            // Icon load failures are caught and printed, so they do not stop the rest of the bind.
            try {
                Glide.with(FileApplication.getInstance())
                        .load(item.getIcon()).into(appViewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_unusual_app, parent, false);
        return new UnusualAppViewHolder(view);
    }

    /**
     * Receives the row position and the requested checked state from a checkbox click.
     */
    public interface OnItemCheckListener {
        void onItemChecked(int pos, boolean selected);
    }

    /**
     * Caches the four views of item_unusual_app so each bind only sets values.
     */
    private class UnusualAppViewHolder extends BaseItemViewHolder {
        ImageView icon;
        TextView nameText;
        TextView detailText;
        CheckBox checkBox;

        public UnusualAppViewHolder(View layout) {
            super(layout);

            icon = layout.findViewById(R.id.iconImage);

            nameText = layout.findViewById(R.id.nameText);

            detailText = layout.findViewById(R.id.detailText);

            checkBox = layout.findViewById(R.id.unusualCheckBox);
        }
    }
}

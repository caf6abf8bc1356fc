/*
 * RecyclerView adapter on top of AppListAdapter that shows one row per NotificationData record.
 * createItemViewHolder inflates item_file_record into a holder that caches its four views, and the
 * three-argument onBindViewHolder fills that holder with the record's title, content, post time
 * and the posting app's icon, which Glide loads from the package name.
 */
package com.velvatra.files.explorer.boost.clean.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.common.glide.AppIconModel;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;

import lib.common.widget.adapter.AppListAdapter;
import app.util.DateUtils;

public class FileRecordAdapter extends AppListAdapter<NotificationData> {

    public FileRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_record, parent,
                false);

        return new FileRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, NotificationData item) {
        if (holder instanceof FileRecordHolder) {
            FileRecordHolder itemHolder = (FileRecordHolder) holder;

            String text = item.getTitle();
            // The placeholder string is used only when both title and content are empty; a record
            // with an empty title but some content shows an empty title line.
            if (TextUtils.isEmpty(item.getTitle()) && TextUtils.isEmpty(item.getContent())) {
                text = context.getResources().getString(R.string.an_empty_title);
            }

            itemHolder.titleView.setText(text);
            itemHolder.pathView.setText(item.getContent());
            long time = item.getPostTime();
            // Posts from today show hour and minute; older posts show only month and day with no
            // year, so posts a year apart show the same text.
            if (DateUtils.isToday(time)) {
                itemHolder.timeView.setText(DateUtils.formatTime(time, "HH:mm"));
            } else {
                itemHolder.timeView.setText(DateUtils.formatTime(time, "MM/dd"));
            }
            // Glide.with gets the application instance rather than the row's view, so the request
            // is tied to the application and not to one screen.
            Glide.with(FileApplication.getInstance()).load(new AppIconModel(item.getPackageName())).into(itemHolder.thumbnail);
        }
    }

    private class FileRecordHolder extends AppListAdapter<NotificationData>.BaseItemViewHolder {
        ImageView thumbnail;
        TextView titleView;
        TextView pathView;
        TextView timeView;

        /**
         * Each view is looked up once per holder, so binding doesn't repeat findViewById; pathView
         * is bound to R.id.content and shows the record's content text.
         */
        public FileRecordHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            titleView = view.findViewById(R.id.title);
            pathView = view.findViewById(R.id.content);
            timeView = view.findViewById(R.id.time);
        }

    }
}

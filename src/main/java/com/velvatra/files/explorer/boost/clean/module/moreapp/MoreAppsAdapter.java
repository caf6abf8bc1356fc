/*
 * Fills a RecyclerView with recommended-app rows. Each row shows the app name, an open-or-install
 * label chosen by checking whether the package is installed on this device, and an icon that Glide
 * loads from the item's URL. Rows are inflated from item_apps in createItemViewHolder. They are
 * filled in onBindViewHolder, which the base adapter calls with the item for each position.
 */
package com.velvatra.files.explorer.boost.clean.module.moreapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.velvatra.files.explorer.boost.clean.R;
import app.util.AppUtil;
import app.base.ui.adapter.BaseRecyclerAdapter;

public class MoreAppsAdapter extends BaseRecyclerAdapter<MoreAppsInfo> {

    private Context context;

    public MoreAppsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, MoreAppsInfo data) {
        // Only holders made by createItemViewHolder are bound; any other holder type from the base
        // adapter is left untouched.
        if (holder instanceof AppViewHolder) {
            bindView((AppViewHolder) holder, data);
        }
    }

    private void bindView(AppViewHolder viewHolder, MoreAppsInfo data) {
        viewHolder.name.setText(data.getAppName());
        // Checked on every bind, so the label reflects the install state when the row was last
        // bound, not a live state.
        boolean isInstalled = AppUtil.isPackageInstalled(context, data.getPackageName());

        String status;
        if (isInstalled) {
            status = context.getResources().getString(R.string.more_apps_open);
        } else {
            status = context.getResources().getString(R.string.more_apps_install);
        }
        viewHolder.status.setText(status);
        // With no icon URL, any pending load is cleared and a recycled row shows the default
        // icon.
        if (!TextUtils.isEmpty(data.getIcon())) {
            // If starting the Glide request throws, the error is logged and the row keeps whatever
            // image the ImageView already held.
            try {
                Glide.with(context)
                        .load(data.getIcon())
                        .placeholder(R.mipmap.ic_launcher_round).into(viewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Glide.with(context).clear(viewHolder.icon);
            viewHolder.icon.setImageResource(R.mipmap.ic_launcher_round);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_apps, parent, false);
        return new AppViewHolder(view);
    }

    private class AppViewHolder extends BaseRecyclerAdapter<MoreAppsInfo>.BaseViewHolder {
        ImageView icon;
        TextView name;
        TextView status;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}

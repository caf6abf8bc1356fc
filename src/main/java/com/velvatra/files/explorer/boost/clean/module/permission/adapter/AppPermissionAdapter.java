/*
 * Binds a list of apps into rows that show each app's icon, its name and how many
 * sensitive-permission groups it holds. An entry whose package name is the sentinel "head_v" is
 * drawn as a plain section header instead of an app row. The count comes from looking each of the
 * app's permission strings up in the shared SensitivePermissions map and counting the distinct
 * groups. Rows are inflated from item_app_permission in createItemViewHolder.
 */
package com.velvatra.files.explorer.boost.clean.module.permission.adapter;

import static com.velvatra.files.explorer.boost.clean.module.permission.SensitivePermissions.permissionGroups;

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
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.module.permission.SensitivePermissions.PermissionGroup;

import java.util.HashSet;
import java.util.Set;

import lib.common.widget.adapter.AppListAdapter;
import app.util.DensityUtils;

public class AppPermissionAdapter extends AppListAdapter<AppInfo> {

    public AppPermissionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, AppInfo appInfo) {
        if (holder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            appHolder.appName.setText(appInfo.getAppName());
            // Header row: a shorter 54dp item with an 18sp title, and the icon, arrow, count and
            // divider hidden.
            if(TextUtils.equals(appInfo.getPackName(), "head_v")) {
                appHolder.itemView.getLayoutParams().height = DensityUtils.dp(context, 54.0F);
                appHolder.appName.setTextSize(18);
                appHolder.appArrow.setVisibility(View.GONE);
                appHolder.appIcon.setVisibility(View.GONE);
                appHolder.permissionCount.setVisibility(View.GONE);
                appHolder.appDivider.setVisibility(View.GONE);
            } else {
                // Holders are recycled between header rows and app rows. This branch therefore has
                // to restore every size and visibility that the header branch changed, or an app
                // row could keep header styling.
                appHolder.itemView.getLayoutParams().height = DensityUtils.dp(context, 76.0F);
                appHolder.appName.setTextSize(16);
                appHolder.appArrow.setVisibility(View.VISIBLE);
                appHolder.appIcon.setVisibility(View.VISIBLE);
                appHolder.permissionCount.setVisibility(View.VISIBLE);
                appHolder.appDivider.setVisibility(View.VISIBLE);
                // Icons load through Glide using the application as context, from a model keyed
                // only by package name.
                Glide.with(FileApplication.getInstance()).load(new AppIconModel(appInfo.getPackName()))
                        .into(appHolder.appIcon);
                // Example: permissions READ_SMS, SEND_SMS and RECORD_AUDIO map to SMS, SMS and
                // MICROPHONE. The set then holds two groups, and the text reads "2 " followed by
                // the permissions label.
                Set<PermissionGroup> permissionSet = new HashSet<>();
                Set<String> dangerSet = appInfo.getPermissionSet();
                for(String name : dangerSet) {
                    permissionSet.add(permissionGroups.get(name));
                }
                String permission =permissionSet.size() + " " + context.getResources().getString(R.string.permissions_label);
                appHolder.permissionCount.setText(permission);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_permission, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Caches the row views once per inflated item. The count text is the view with id size_text,
     * and the app name is the view with id title.
     */
    private class AppViewHolder extends AppListAdapter<AppInfo>.BaseItemViewHolder {

        ImageView appIcon;
        TextView appName;
        TextView permissionCount;
        ImageView appArrow;
        View appDivider;

        public AppViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.title);
            permissionCount = itemView.findViewById(R.id.size_text);
            appArrow = itemView.findViewById(R.id.app_arrow);
            appDivider = itemView.findViewById(R.id.app_divider);
        }
    }
}

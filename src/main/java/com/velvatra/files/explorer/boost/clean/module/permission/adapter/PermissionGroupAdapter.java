/*
 * Binds permission strings into a stacked card of permission-group rows, looking each string up in
 * the SensitivePermissions map to show the group's name and description. Each row's background,
 * divider and count badge depend on where its string sits in the data list. The first row shows
 * the count passed in through setGroupCount, the last row closes the card, and the rest sit
 * between them. setGroupCount has to be called before the rows bind, or the badge shows the
 * earlier value or the default of zero.
 */
package com.velvatra.files.explorer.boost.clean.module.permission.adapter;

import static com.velvatra.files.explorer.boost.clean.module.permission.SensitivePermissions.permissionGroups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.permission.SensitivePermissions.PermissionGroup;

import lib.common.widget.adapter.AppListAdapter;
import app.util.DensityUtils;

public class PermissionGroupAdapter extends AppListAdapter<String> {

    /**
     * Number shown in the first row's badge. It stays 0 until setGroupCount is called, and a later
     * change shows only when that row binds again.
     */
    int groupCount;
    public PermissionGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, String permissionGroup) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // Precondition: the string is a key of the map, because group is used below without a
            // check.
            PermissionGroup group = permissionGroups.get(permissionGroup);
            // The role is taken from the string's index in data, not from position, so entries are
            // expected to be distinct. Example with three strings: index 0 gets the middle
            // background and the badge, index 1 the solid colour, and index 2 the closing
            // background with a 20dp invisible divider.
            if(data.indexOf(permissionGroup) == 0) {
                groupHolder.countContainer.setVisibility(View.VISIBLE);
                groupHolder.countText.setText(String.valueOf(groupCount));
                // A one-item list makes the first row also the last. It therefore takes the
                // closing background and a 20dp invisible divider as bottom spacing.
                if(data.size() == 1) {
                    groupHolder.itemView.setBackground(
                            ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_permission_group_last, null));
                    groupHolder.divider.getLayoutParams().height = DensityUtils.dp(context, 20.0F);
                    groupHolder.divider.setVisibility(View.INVISIBLE);
                } else {
                    groupHolder.itemView.setBackground(
                            ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_permission_group_middle, null));
                    groupHolder.divider.setVisibility(View.VISIBLE);
                    groupHolder.divider.getLayoutParams().height = DensityUtils.dp(context, 1.0F);
                }

            } else if(data.lastIndexOf(permissionGroup) == data.size() - 1) {
                groupHolder.itemView.setBackground(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_permission_group_first, null));
                groupHolder.divider.setVisibility(View.INVISIBLE);
                groupHolder.divider.getLayoutParams().height = DensityUtils.dp(context, 20.0F);
                groupHolder.countContainer.setVisibility(View.GONE);
            } else {
                // Inner rows get a visible 1dp divider and a solid colour background. Every branch
                // sets the badge, divider and background itself because holders are recycled
                // across roles.
                groupHolder.divider.setVisibility(View.VISIBLE);
                groupHolder.divider.getLayoutParams().height = DensityUtils.dp(context, 1.0F);
                groupHolder.countContainer.setVisibility(View.GONE);
                groupHolder.itemView.setBackgroundColor(
                        ResourcesCompat.getColor(context.getResources(), R.color.permission_count_text, null));
            }
            groupHolder.nameText.setText(context.getResources().getString(group.getNameResId()));
            groupHolder.descText.setText(context.getResources().getString(group.getDecResId()));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) groupHolder.rootContainer.getLayoutParams();
            // On every row the tip text and separator are hidden, and the root container gets
            // margins of 46dp left, 4dp top, 14dp right and 0 bottom.
            groupHolder.tipText.setVisibility(View.GONE);
            groupHolder.separator.setVisibility(View.GONE);
            lp.setMargins(DensityUtils.dp(FileApplication.getInstance(), 46.0F), DensityUtils.dp(
                    FileApplication.getInstance(), 4.0F), DensityUtils.dp(
                    FileApplication.getInstance(), 14.0F), 0);
            groupHolder.rootContainer.setLayoutParams(lp);
        }
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_permission_group, parent, false);
        return new GroupViewHolder(view);
    }

    /**
     * Holds the views found once per inflated group row.
     */
    private class GroupViewHolder extends AppListAdapter<String>.BaseItemViewHolder {

        TextView countText;
        TextView nameText;
        TextView tipText;
        TextView descText;
        View separator;
        View divider;
        ViewGroup countContainer;
        ViewGroup extraContainer;
        ViewGroup rootContainer;
        public GroupViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.count_text);
            nameText = itemView.findViewById(R.id.item_name);
            tipText = itemView.findViewById(R.id.title);
            descText = itemView.findViewById(R.id.desc_text);
            separator = itemView.findViewById(R.id.separator);
            divider = itemView.findViewById(R.id.divider);
            countContainer = itemView.findViewById(R.id.count_container);
            extraContainer = itemView.findViewById(R.id.extra_container);
            rootContainer = itemView.findViewById(R.id.root_container);
        }
    }
}

/*
 * Shows a breadcrumb trail of path strings, one per item, each labelled with its last path
 * segment. The final item is the current directory and gets the highlight colour and folder icon.
 * Earlier items use the inactive colour and home icon. The data list, the context and the base
 * view holder come from AppListAdapter.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.dir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import lib.common.widget.adapter.AppListAdapter;
import com.velvatra.files.explorer.boost.clean.R;

public class PathCrumbAdapter extends AppListAdapter<String> {

    public PathCrumbAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, String file) {
        if (holder instanceof CrumbViewHolder) {
            CrumbViewHolder vh = (CrumbViewHolder) holder;
            // Splitting on the platform separator, "/storage/emulated" gives ["", "storage",
            // "emulated"] and the label "emulated"; a string made only of separators splits to an
            // empty array, so the whole string becomes the label.
            String[] names = file.split(File.separator);
            String name = names.length > 0 ? names[names.length - 1] : file;
            vh.nameText.setText(name);
            // Only the last position in the data list is marked as current.
            if (data.size() - 1 == position) {
                vh.nameText.setTextColor(context.getResources().getColor(R.color.title_bar_background));
                vh.iconView.setImageResource(R.drawable.ic_crumb_folder);
            } else {
                vh.nameText.setTextColor(context.getResources().getColor(R.color.crumb_text_inactive));
                vh.iconView.setImageResource(R.drawable.ic_crumb_home);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_path_crumb, parent, false);
        return new CrumbViewHolder(view);
    }

    /**
     * Must be an inner class because it extends AppListAdapter's inner BaseItemViewHolder, which
     * needs an enclosing adapter instance.
     */
    private class CrumbViewHolder extends AppListAdapter<String>.BaseItemViewHolder {
        TextView nameText;
        ImageView iconView;
        public CrumbViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.crumb_name);
            iconView = (ImageView) itemView.findViewById(R.id.crumb_icon);
        }
    }

}

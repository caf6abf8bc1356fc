/*
 * Binds cache entries to list rows that show an icon, a name, a formatted cache size and a
 * checkbox. A checkbox click does not change the entry. It reports the row position and the
 * opposite of the entry's current checked flag to the optional listener. Any change to the entry
 * then depends on that listener.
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

import app.util.DensityUtils;
import app.base.util.format.SizeFormatter;
import com.common.utils.junk.apk.ApkJunkBean;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.utils.AppIconLoader;
import com.mopub.mobileads.R;
import lib.common.widget.adapter.AppListAdapter;

/**
 * @Description: 应用缓存使用适配器
 */
public class AppCacheAdapter extends AppListAdapter<ApkJunkBean> {

    /**
     * May stay null; in that case a click only toggles the box on screen, while item.isChecked
     * keeps its old value.
     */
    private OnItemCheckListener listener;

    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row position and the state the entry should take.
     */
    public interface OnItemCheckListener {
        void onItemChecked(int pos, boolean checked);
    }

    public AppCacheAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final ApkJunkBean item) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.nameView.setText(item.getName());
            // A size is shown only when it is above zero; 0 or less hides the view with GONE so it
            // takes no space. Both branches set the visibility, so a recycled row cannot keep the
            // state of the entry it showed before.
            if (item.getCacheSize() > 0) {
                itemHolder.sizeView.setVisibility(View.VISIBLE);
                itemHolder.sizeView.setText(SizeFormatter.formatSize(item.getCacheSize()));
            } else {
                itemHolder.sizeView.setVisibility(View.GONE);
            }
            // Set on every bind because holders are reused for other entries.
            itemHolder.checkBox.setChecked(item.isChecked);
            // A new listener replaces the old one on each bind, and it captures the position and
            // entry of this bind.
            itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Sends the inverse of the stored flag; for example, an unchecked entry
                        // reports true.
                        listener.onItemChecked(position, !item.isChecked);
                    }
                }
            });
            // Loads the icon from the package file path at 40 dp converted to pixels, with the
            // default drawable passed for the image view.
            AppIconLoader.getInstance().loadApkIcon(item.getPath(), DensityUtils.dpToPx(FileApplication.getInstance(), 40.0F),
                    R.drawable.drawable_icon_default, itemHolder.icon);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_cache, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Looks up the four child views once per holder, so binds do not search the view tree again.
     */
    private class ItemHolder extends BaseItemViewHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ic_cache);
            nameView = itemView.findViewById(R.id.unused_cache_name);
            sizeView = itemView.findViewById(R.id.unused_cache_size);
            checkBox = itemView.findViewById(R.id.unused_cache_check);
        }
    }
}

/*
 * Binds junk entries into a flat RecyclerView list built on AppListAdapter, with one
 * item_junk_clean row per CleanItemBean. createItemViewHolder inflates the row and wraps it in a
 * CleanItemHolder, which finds the icon, name and size views once. onBindViewHolder then fills
 * those views, formatting the size with SizeFormatter.formatText and choosing the icon by junk
 * type. The app-based cases cast the item to a concrete bean to reach a package name or APK path,
 * so an item's junk type has to match its class.
 */
package com.velvatra.files.explorer.boost.clean.module.rubbish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;
import com.velvatra.files.explorer.boost.clean.utils.AppIconLoader;

import app.util.DensityUtils;
import lib.common.widget.adapter.AppListAdapter;

public class JunkCleanAdapter extends AppListAdapter<CleanItemBean> {

    public JunkCleanAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, CleanItemBean data) {
        // Holders from createItemViewHolder are always CleanItemHolder; any other holder passed in
        // is left unbound.
        if (holder instanceof CleanItemHolder) {
            CleanItemHolder cleanItemHolder = (CleanItemHolder) holder;
            
            // 设置名称
            cleanItemHolder.nameView.setText(data.getName());
            
            // 设置大小
            cleanItemHolder.sizeView.setText(app.base.util.format.SizeFormatter.formatText(data.getCacheSize()));
            
            // 根据垃圾类型设置不同的图标
            switch (data.getJunkType()) {
                // Ad, temp and residue entries use fixed drawables. The cases below load the icon
                // through AppIconLoader at 40 dp, with ic_default_app as the fallback.
                case AD:
                    cleanItemHolder.icon.setImageResource(R.drawable.ic_junk_ad);
                    break;
                case SYSTEM_TEMP:
                    cleanItemHolder.icon.setImageResource(R.drawable.ic_junk_temp);
                    break;
                case RESIDUE:
                    cleanItemHolder.icon.setImageResource(R.drawable.ic_junk_residue);
                    break;
                case MEMORY_JUNK:
                    com.common.utils.junk.memory.MemoryJunkBean memoryJunkBean = (com.common.utils.junk.memory.MemoryJunkBean) data;
                    AppIconLoader.getInstance().loadAppIcon(
                        memoryJunkBean.getPackageName(),
                        DensityUtils.dpToPx(FileApplication.getInstance(), 40.0F),
                        R.mipmap.ic_default_app,
                        cleanItemHolder.icon
                    );
                    break;
                case SYSTEM_CACHE:
                    com.common.utils.junk.systemcache.SystemCacheBean systemCacheBean = (com.common.utils.junk.systemcache.SystemCacheBean) data;
                    AppIconLoader.getInstance().loadAppIcon(
                        systemCacheBean.getPackageName(),
                        DensityUtils.dpToPx(FileApplication.getInstance(), 40.0F),
                        R.mipmap.ic_default_app,
                        cleanItemHolder.icon
                    );
                    break;
                case APP_CACHE:
                    com.common.utils.junk.appcache.item.AppCacheBean appCacheBean = (com.common.utils.junk.appcache.item.AppCacheBean) data;
                    AppIconLoader.getInstance().loadAppIcon(
                        appCacheBean.getPackageName(),
                        DensityUtils.dpToPx(FileApplication.getInstance(), 40.0F),
                        R.mipmap.ic_default_app,
                        cleanItemHolder.icon
                    );
                    break;
                case APK:
                    com.common.utils.junk.apk.ApkJunkBean apkJunkBean = (com.common.utils.junk.apk.ApkJunkBean) data;
                    AppIconLoader.getInstance().loadApkIcon(
                        apkJunkBean.getApkPath(),
                        DensityUtils.dpToPx(FileApplication.getInstance(), 40.0F),
                        R.mipmap.ic_default_app,
                        cleanItemHolder.icon
                    );
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView. The context field comes from
        // AppListAdapter.
        View view = LayoutInflater.from(context).inflate(R.layout.item_junk_clean, parent, false);
        return new CleanItemHolder(view);
    }

    /**
     * Keeps the three views found at construction so that binds do not repeat findViewById; an id
     * missing from the layout leaves its field null.
     */
    private class CleanItemHolder extends BaseItemViewHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;

        public CleanItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            sizeView = itemView.findViewById(R.id.size);
        }
    }
}

/*
 * Binds group-level junk nodes (view type 2) into item_app_cache rows, showing a fixed icon, the
 * name, a one-decimal size and the checked state. On a tap it opens an info dialog, but only for
 * app-cache groups. convert runs on every bind, and onClick runs on taps that the node adapter
 * routes to this provider.
 */
package com.velvatra.files.explorer.boost.clean.module.rubbish.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;

import java.util.Locale;

/**
 * JunkGroupBean 节点的提供者，点击应用缓存类型时显示详情
 */
public class AppCacheProvider extends BaseNodeProvider {

    public AppCacheProvider(BaseNodeAdapter adapter) {
        // No need to store adapter reference as we're not using it
    }

    @Override
    public int getItemViewType() {
        // Must equal the 2 that RubbishListAdapter.getItemType returns for JunkGroupBean nodes, or
        // those nodes get no row.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_app_cache;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        com.common.utils.junk.base.JunkGroupBean groupBean = (com.common.utils.junk.base.JunkGroupBean) item;

        // 设置图标
        helper.setImageResource(R.id.icon, R.drawable.ic_app_cache);
        
        // 设置名称
        helper.setText(R.id.name, groupBean.getName());
        
        // 设置大小
        app.base.util.format.FormattedSize formatted = app.base.util.format.SizeFormatter.format(groupBean.getSize());
        // The value is rounded to one decimal in the device locale, and the unit is appended with
        // no space: 2.46 with unit MB gives 2.5MB, or 2,5MB in a comma-decimal locale.
        helper.setText(R.id.size, String.format(Locale.getDefault(), "%.1f", formatted.value) + formatted.unit);
        
        // 设置选中状态
        CheckBox checkBox = helper.findView(R.id.check_box);
        // findView returns null when the layout has no such id, and then the checked state is
        // simply not shown.
        if (checkBox != null) {
            checkBox.setChecked(groupBean.isChecked());
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        com.common.utils.junk.base.JunkGroupBean groupBean = (com.common.utils.junk.base.JunkGroupBean) data;
        JunkType junkType = groupBean.getJunkType();
        
        String title = groupBean.getName();
        // The dialog uses the single-string formatText form, while the row builds its own
        // one-decimal text.
        String size = app.base.util.format.SizeFormatter.formatText(groupBean.getSize());
        
        // 仅应用缓存类型显示详情对话框
        if (junkType == JunkType.APP_CACHE) {
            // Every APP_CACHE group must be an AppCacheDetailBean or this cast throws
            // ClassCastException; groups of other types get no dialog at all.
            com.common.utils.junk.appcache.item.AppCacheDetailBean cacheBean = 
                    (com.common.utils.junk.appcache.item.AppCacheDetailBean) groupBean;
            String detail = cacheBean.getDetail();
            DialogUtils.showInfoDialog(getContext(), title, size, detail);
        }
    }
}

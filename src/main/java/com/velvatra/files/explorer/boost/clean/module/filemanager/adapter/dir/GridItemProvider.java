package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.dir;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

/**
 * Grid cell: a Glide thumbnail loaded from filePath, using one drawable as both placeholder and
 * error, plus the check icon.
 */
public class GridItemProvider extends BaseItemProvider<FileInfoBean> {

    @Override
    public int getLayoutId() {
        return 2131558646;
    }

    @Override
    public int getItemViewType() {
        return FileDirAdapter.LayoutType.grid.ordinal();
    }

    @Override
    public void convert(BaseViewHolder helper, FileInfoBean data) {
        ImageView icon = helper.getView(2131362405);
        // Load errors are caught and logged so one cell cannot break binding.
        try {
            Glide.with(getContext()).load(data.filePath)
                    .apply(new RequestOptions().placeholder(2131231488).error(2131231488))
                    .error(2131231488)
                    .skipMemoryCache(false)
                    .into(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set on every bind so a recycled cell shows this item's selection.
        FileDirAdapter.updateSelection(helper, data);
    }
}

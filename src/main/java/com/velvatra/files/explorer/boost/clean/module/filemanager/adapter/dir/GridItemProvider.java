/*
 * Renders a FileInfoBean as a grid cell for FileDirAdapter. Glide loads the file path straight
 * into the icon view, showing a placeholder while it loads and again if loading fails. The check
 * mark is then set from Selected. The view type is the grid ordinal, which FileDirAdapter returns
 * when its layout is grid.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.dir;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

public class GridItemProvider extends BaseItemProvider<FileInfoBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_file_grid_node;
    }

    @Override
    public int getItemViewType() {
        return FileDirAdapter.LayoutType.grid.ordinal();
    }

    @Override
    public void convert(BaseViewHolder helper, FileInfoBean data) {
        ImageView icon = helper.getView(R.id.icon_view);
        // Load failures show the error drawable; the catch only logs exceptions thrown while the
        // request is being set up, so the selection mark below is still drawn.
        try {
            Glide.with(getContext()).load(data.filePath)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_image_placeholder).error(R.drawable.ic_image_placeholder))
                    .error(R.drawable.ic_image_placeholder)
                    .skipMemoryCache(false)
                    .into(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileDirAdapter.updateSelection(helper, data);
    }
}

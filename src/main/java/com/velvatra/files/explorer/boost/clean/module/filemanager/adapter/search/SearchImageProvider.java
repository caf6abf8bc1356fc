/*
 * Binds an image tile of view type 2 from the item_search_image layout. It loads a centre-cropped
 * picture from the file path through Glide, with a placeholder shown while loading and on error.
 * It then draws the tile's check icon. SearchContentAdapter places these tiles one cell wide in a
 * grid.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.search;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;

public class SearchImageProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_image;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        FileItemNode node = (FileItemNode) data;
        FileInfoBean fileInfo = node.fileInfo;

        ImageView iconView = (ImageView) helper.getView(R.id.icon_view);

        // An exception thrown while starting the load is caught and printed. The selection icon
        // below is then still bound, so the tile always reflects the node's selected state.
        try {
            Glide.with(getContext())
                    .load(node.fileInfo.filePath)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_image_placeholder).error(R.drawable.ic_image_placeholder).centerCrop())
                    .into(iconView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SearchContentAdapter.bindFileSelection(helper, fileInfo);
    }
}

/*
 * Renders one photo cell: view type 2 maps to the image layout, convert loads the photo's path
 * into the thumbnail with Glide, then SimilarContentAdapter.bindPhotoItem sets the checkbox, badge
 * views and shadow from the entity's flags.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoNode;

public class PhotoItemProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Must equal PhotoNode.getItemType and the adapter's PhotoNode branch, which also return
        // 2.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_similarcontent_image;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        PhotoNode node = (PhotoNode) data;
        PhotoEntity item = node.photo;
        ImageView imageView = helper.getView(R.id.image);
        // Any exception thrown while starting the load is only printed, so the selection state
        // below is still bound.
        try {
            // The same generic image drawable serves as the placeholder during loading and as the
            // error image if the file cannot be loaded; centerCrop fills the view.
            Glide.with(getContext()).load((node.photo.path)).apply(new RequestOptions().placeholder(R.drawable.ic_general_file_image).error(R.drawable.ic_general_file_image).centerCrop()).into(imageView);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        SimilarContentAdapter.bindPhotoItem(helper, item);

    }

}

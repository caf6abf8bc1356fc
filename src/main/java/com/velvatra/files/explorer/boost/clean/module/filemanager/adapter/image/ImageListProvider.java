/*
 * Binds one image cell for ImageCategoryListAdapter. A full bind loads the file through Glide,
 * with video_default as placeholder and error image, and then sets the checkbox. A bind with
 * payloads only refreshes the checkbox.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;

import java.util.List;

public class ImageListProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_image;
    }

    @Override
    public void convert(@androidx.annotation.NonNull BaseViewHolder helper, BaseNode item) {
        FileItemNode entity = (FileItemNode) item;
        FileInfoBean fileInfo = entity.fileInfo;
        ImageView ivImage = helper.getView(R.id.image_preview);
        try {
            // skipMemoryCache(false) keeps Glide's memory cache in use, so cells scrolled back
            // into view can reuse decoded images.
            Glide.with(getContext()).load(entity.fileInfo.filePath).apply(new RequestOptions().placeholder(R.drawable.video_default).error(R.drawable.video_default).skipMemoryCache(false)).into(ivImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try block, so the checkbox is set even if starting the image load
        // throws.
        ImageCategoryListAdapter.bindFileSelection(helper, fileInfo);
    }

    @Override
    public void convert(@androidx.annotation.NonNull BaseViewHolder helper, BaseNode item, @androidx.annotation.NonNull List<?> payloads) {
        if (payloads.isEmpty()) {
            super.convert(helper, item, payloads);
        } else {
            // Only the first payload is read, and only a FileItemNode payload changes anything;
            // other payload types leave the cell as it is.
            Object payload = payloads.get(0);
            if (payload instanceof FileItemNode) {
                FileItemNode itemNode = (FileItemNode) payload;
                ImageCategoryListAdapter.bindFileSelection(helper, itemNode.fileInfo);
            }
        }
    }
}

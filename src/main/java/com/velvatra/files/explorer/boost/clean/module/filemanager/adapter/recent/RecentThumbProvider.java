/*
 * Binds an image thumbnail for RecentAdapter view type 2. Glide loads the file path with
 * video_default as placeholder and error image and keeps the memory cache enabled, and the
 * checkbox is set from the file's Selected flag.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.recent;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;

/**
 * Provider for image thumbnails.
 */
public class RecentThumbProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recent_image;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        FileItemNode entity = (FileItemNode) item;
        ImageView ivImage = helper.getView(R.id.image_preview);
        try {
            Glide.with(getContext()).load(entity.fileInfo.filePath)
                    .apply(new RequestOptions().placeholder(R.drawable.video_default).error(R.drawable.video_default))
                    .error(R.drawable.video_default)
                    .skipMemoryCache(false)
                    .into(ivImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so selection is shown even when starting the image load
        // throws; partial updates reach the same helper through RecentAdapter.
        RecentAdapter.bindFileSelection(helper, entity.fileInfo);
    }

}

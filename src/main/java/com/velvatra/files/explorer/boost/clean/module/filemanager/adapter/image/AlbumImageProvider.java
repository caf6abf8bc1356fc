/*
 * Binds one image cell in the album grid. Glide loads the file path into the preview and shows
 * video_default while loading and on failure, and the checkbox icon is set from the file's
 * Selected flag through ImageCategoryAlbumAdapter. View type 2 matches the adapter's type for
 * FileItemNode, which its span lookup gives one grid column.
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

public class AlbumImageProvider extends BaseNodeProvider {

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
            // Any exception thrown while starting the request is caught and printed, so binding
            // this cell does not crash the list.
            Glide.with(getContext()).load(entity.fileInfo.filePath).apply(new RequestOptions().placeholder(R.drawable.video_default).error(R.drawable.video_default)).into(ivImage);
            ImageCategoryAlbumAdapter.bindFileSelection(helper, fileInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

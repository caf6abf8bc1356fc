/*
 * Binds an album folder header row. It shows the folder title and the child count in parentheses,
 * picks the open or closed toggle icon from the node's expanded state, and draws the selection
 * checkbox through the shared helper in ImageCategoryAlbumAdapter. Its view type 0 matches the
 * type that adapter returns for FileGroupNode items.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.image;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;

public class AlbumFolderProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_album;
    }

    @Override
    public void convert(@androidx.annotation.NonNull BaseViewHolder helper, BaseNode item) {
        FileGroupNode entity = (FileGroupNode) item;
        helper.setText(R.id.image_album_title, entity.title);
        if (entity.hasSubItem()) {
            // A folder with 5 children shows "(5)"; a folder with none gets empty text, so a
            // recycled row keeps no old count.
            helper.setText(R.id.pic_number, "(" + entity.getChildNode().size() + ")");
        } else {
            helper.setText(R.id.pic_number, "");
        }
        if (entity.isExpanded()) {
            helper.setImageResource(R.id.img_open, R.drawable.icons_ic_toggle_open);
        } else {
            helper.setImageResource(R.id.img_open, R.drawable.icons_ic_toggle_close);
        }
        ImageCategoryAlbumAdapter.bindFolderSelection(helper, entity);
    }
}

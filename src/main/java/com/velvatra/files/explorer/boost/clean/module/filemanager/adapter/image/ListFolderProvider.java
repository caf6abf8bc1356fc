/*
 * Binds a folder row for ImageCategoryListAdapter with its title and number of child nodes; unlike
 * the album header it has no toggle icon or checkbox.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.image;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;

public class ListFolderProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_folder;
    }

    @Override
    public void convert(@androidx.annotation.NonNull BaseViewHolder helper, BaseNode item) {
        FileGroupNode entity = (FileGroupNode) item;
        helper.setText(R.id.file_dir, entity.title);
        if (entity.hasSubItem()) {
            // The count is bare, for example "7" for seven children. It is cleared when there are
            // none, so a reused row shows no stale value.
            helper.setText(R.id.pic_number, String.valueOf(entity.getChildNode().size()));
        } else {
            helper.setText(R.id.pic_number, "");
        }
    }
}

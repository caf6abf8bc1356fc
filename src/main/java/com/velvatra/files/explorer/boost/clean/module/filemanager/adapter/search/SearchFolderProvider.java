/*
 * Binds a group header row of view type 0 from the item_file_group_header layout. It shows the
 * group title, the child count, a folder icon chosen by expansion state and the group's check
 * icon. The check icon comes from the helper that SearchContentAdapter also uses for payload
 * rebinds.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.search;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;

public class SearchFolderProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_group_header;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseNode data) {
        FileGroupNode node = (FileGroupNode) data;
        holder.setText(R.id.folder_name, node.title);

        // The count is written only when the group has children, for example "(5)" for five. With
        // no children the count view is cleared.
        if (node.hasSubItem()) {
            int childCount = node.getChildNode().size();
            String text = "(" + childCount + ")";
            holder.setText(R.id.count_text, text);
        } else {
            holder.setText(R.id.count_text, "");
        }

        // The icon is chosen from the expansion state at bind time. It changes only when this row
        // is rebound after the group is expanded or collapsed.
        if (node.isExpanded()) {
            holder.setImageResource(R.id.folder_icon, R.drawable.ic_folder_closed);
        } else {
            holder.setImageResource(R.id.folder_icon, R.drawable.ic_folder_open);
        }
        SearchContentAdapter.bindCategorySelection(holder, node);
    }
}

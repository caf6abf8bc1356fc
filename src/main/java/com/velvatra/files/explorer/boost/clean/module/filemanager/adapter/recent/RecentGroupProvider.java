/*
 * Binds a recent-files group header with its icon, title and a date label. The divider line shows
 * on every header except the one at adapter position 0.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.recent;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.DateGroup;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;

/**
 * Provider for group headers: icon, title and date label.
 */
public class RecentGroupProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recent_grid_header;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        FileGroupNode groupNode = (FileGroupNode) item;
        // Groups without a date group get an empty label rather than text left over from a
        // recycled header.
        String dateText = groupNode.getDateGroup() != null
                ? DateGroup.getLabel(getContext(), groupNode.getDateGroup())
                : "";
        helper.setText(R.id.title, groupNode.title)
                .setText(R.id.item_name, dateText)
                .setImageResource(R.id.iv_image, groupNode.iconRes);

        // Hide divider line for the first header
        if (helper.getAdapterPosition() == 0) {
            // Both branches set visibility because holders are recycled; a holder first bound at
            // position 0 would otherwise keep its line hidden at other positions.
            // setVisible(false) hides the line but keeps its space.
            helper.setVisible(R.id.item_line, false);
        } else {
            helper.setVisible(R.id.item_line, true);
        }
    }
}

/*
 * Binds a video group title row of view type 0 from item_video_category_title. It writes the group
 * title into time_text and the child count as a plain number. It binds no check or folder icon, so
 * this row shows no selection or expansion state.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.video;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;

public class VideoCategoryTitleProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_category_title;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        FileGroupNode node = (FileGroupNode) data;

        helper.setText(R.id.time_text, node.title);
        // The count is a bare number, such as "5" for five children, with no parentheses. With no
        // children the count view is cleared.
        if (node.hasSubItem()) {
            int childCount = node.getChildNode().size();
            helper.setText(R.id.count_text, String.valueOf(childCount));
        } else {
            helper.setText(R.id.count_text, "");
        }
    }
}

/*
 * Binds the header row of one file category in the big-file tree: title, expand arrow, select icon
 * and a summary of its checked files. The summary is rebuilt on every bind from the child FileItem
 * nodes, so it follows their checked flags with no stored count.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.adapter;

import android.text.format.Formatter;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileCategoryItem;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;

public class BigFileGroupProvider extends BaseNodeProvider {
    public int getItemViewType() {
        return 0;
    }

    public int getLayoutId() {
        return R.layout.item_big_file_group;
    }

    public void convert(BaseViewHolder helper, BaseNode item) {
        FileCategoryItem fileCategory = (FileCategoryItem) item;

        // The hint line is visible only for the Picture category.
        helper.setGone(R.id.tv_group_hint, fileCategory.getCategory() != FileCategoryHelper.FileCategory.Picture);
        helper.setText(R.id.tv_title, fileCategory.title);
        helper.setText(R.id.tv_file_size, Formatter.formatFileSize(getContext(), fileCategory.totalSize));
        if (fileCategory.isExpanded()) {
            helper.setImageResource(R.id.iv_expand, R.drawable.expand_true);
        } else {
            helper.setImageResource(R.id.iv_expand, R.drawable.expand_false);
        }

        // Checked files of 2 MB and 3 MB give 5 MB and a count of 2; no children give 0 and 0.
        // Every child is cast to FileItem.
        int checkedCount = 0;
        long totalSize = 0;
        if (item.getChildNode() != null && !item.getChildNode().isEmpty()) {
            for (BaseNode child : item.getChildNode()) {
                FileItem fileItem = (FileItem) child;
                if (fileItem.file.isChecked()) {
                    totalSize += fileItem.file.getSize();
                    checkedCount++;
                }
            }
        }
        // This size replaces the category total set above, so the header ends up showing only the
        // checked bytes; the plural form follows checkedCount.
        helper.setText(R.id.tv_file_size, Formatter.formatFileSize(getContext(), totalSize))
                .setText(R.id.tv_date, getContext().getResources().getQuantityString(R.plurals.checked_files, checkedCount, checkedCount));

        BigFilesAdapter.setCheckedIcon(helper, fileCategory.selected);
    }
}

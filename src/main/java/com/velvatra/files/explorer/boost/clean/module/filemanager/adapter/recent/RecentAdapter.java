/*
 * Lists recent files as group headers followed by their files, using three providers.
 * FileGroupNode headers are type 0. A FileItemNode takes the type the node reports itself: 1 for
 * RecentFileProvider rows or 2 for RecentThumbProvider thumbnails. Partial refreshes with a
 * FileItemNode payload only redraw the checkbox through bindFileSelection, which both file
 * providers also call on a full bind.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.recent;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;

import java.util.List;

/**
 * Adapter for recent files: group headers, file rows and image thumbnails.
 */
public class RecentAdapter extends BaseNodeAdapter {

    public RecentAdapter(List<BaseNode> data) {
        super(data);
        addNodeProvider(new RecentGroupProvider());
        addNodeProvider(new RecentFileProvider());
        addNodeProvider(new RecentThumbProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof FileGroupNode) return 0;
        // The node's own getItemType must return 1 or 2 for a provider to match, and that value
        // decides whether a file is drawn as a row or as a thumbnail.
        if (node instanceof FileItemNode) return ((FileItemNode) node).getItemType();
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Return early after a full bind so that payload handling runs only for partial updates.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        for (Object payload : payloads) {
            if (payload instanceof FileItemNode) {
                FileItemNode itemNode = (FileItemNode) payload;
                bindFileSelection(holder, itemNode.fileInfo);
            } else if (payload instanceof FileGroupNode) {
                FileGroupNode groupNode = (FileGroupNode) payload;
            }
        }
    }

    public static void bindFileSelection(@NonNull BaseViewHolder holder, FileInfoBean fileInfo) {
        holder.setImageResource(R.id.image_checkbox,
                fileInfo.Selected ? R.drawable.icon_checkbox_sel : R.drawable.install_v_selected);
    }
}

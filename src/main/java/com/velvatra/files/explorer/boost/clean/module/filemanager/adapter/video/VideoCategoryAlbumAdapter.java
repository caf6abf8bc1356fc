/*
 * Adapts a grouped video album of category headers and their video rows to a RecyclerView. It
 * registers one provider for each row kind. getItemType decides the kind by node class alone. In a
 * grid, headers span the whole row and videos fill single cells. Rebinds with payloads only redraw
 * check icons, using static helpers that the providers also call on a full bind.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.video;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;

import java.util.List;

public class VideoCategoryAlbumAdapter extends BaseNodeAdapter {
    public VideoCategoryAlbumAdapter(List<BaseNode> data) {
        super(data);
        addNodeProvider(new VideoCategoryHeaderProvider());
        addNodeProvider(new VideoAlbumItemProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);

        if (node instanceof FileGroupNode) {
            return 0;
        } else if (node instanceof FileItemNode) {
            return 1;
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Only headers span the whole row. With a span count of 3, each header fills a row and
            // the videos below it sit three per row. The lookup is set only when a
            // GridLayoutManager is already attached.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Every payload in the list is applied, so a group payload and an item payload in one
        // rebind each update their check icon. Payloads of other types are ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object obj : payloads) {
                if (obj instanceof FileItemNode) {
                    FileItemNode node = (FileItemNode) obj;
                    bindFileSelection(holder, node.fileInfo);
                } else if (obj instanceof FileGroupNode) {
                    FileGroupNode node = (FileGroupNode) obj;
                    bindCategorySelection(holder, node);
                }
            }
        }
    }

    /**
     * These helpers are public and static, so the header and item providers share the same
     * drawables for the selected and unselected states.
     */
    public static void bindCategorySelection(@NonNull BaseViewHolder holder, FileGroupNode node) {
        holder.setImageResource(R.id.check_view, node.selected ? R.drawable.ic_check_selected : R.drawable.ic_check_unselected);
    }

    public static void bindFileSelection(@NonNull BaseViewHolder holder, FileInfoBean fileInfo) {
        holder.setImageResource(R.id.check_view, fileInfo.Selected ? R.drawable.ic_check_selected : R.drawable.ic_check_unselected);
    }
}

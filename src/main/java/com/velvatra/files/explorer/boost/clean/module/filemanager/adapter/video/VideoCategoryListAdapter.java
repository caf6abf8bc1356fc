/*
 * Adapts a video list, grouped under title rows, to a RecyclerView with two providers: titles as
 * type 0 and videos as type 1. In a grid, titles span the whole row and videos take single cells.
 * Payload rebinds redraw only a video's check icon. Groups have no check helper here, so they are
 * never redrawn by payload.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.video;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;

import java.util.List;

public class VideoCategoryListAdapter extends BaseNodeAdapter {
    public VideoCategoryListAdapter(List<BaseNode> data) {
        super(data);
        addNodeProvider(new VideoCategoryTitleProvider());
        addNodeProvider(new VideoListItemProvider());
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_video_placeholder).error(R.drawable.ic_video_placeholder);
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
            // With a span count of 2, each title takes both cells and the videos below it pair up
            // two per row. The lookup is installed only if a GridLayoutManager is already
            // attached.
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
        // Only the first payload is looked at, and only a FileItemNode has any effect. Later
        // payloads in the same rebind, and any group payload, are skipped.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Object obj = payloads.get(0);
            if (obj instanceof FileItemNode) {
                FileItemNode node = (FileItemNode) obj;
                bindFileSelection(holder, node.fileInfo);
            }
        }
    }

    /**
     * This helper is package-private, so only classes in this video package, such as
     * VideoListItemProvider, can reuse it.
     */
    static void bindFileSelection(@NonNull BaseViewHolder holder, FileInfoBean fileInfo) {
        holder.setImageResource(R.id.check_view, fileInfo.Selected ? R.drawable.ic_check_selected : R.drawable.ic_check_unselected);
    }
}

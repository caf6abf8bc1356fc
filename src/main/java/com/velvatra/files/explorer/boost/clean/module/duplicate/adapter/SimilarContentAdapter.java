/*
 * Shows a grouped list of similar photos, with each GroupNode header followed by its PhotoNode
 * children. Providers registered in the constructor handle view types 0 and 2, and a grid span
 * lookup makes headers fill a row while photos take one cell each. The static bind helpers are
 * shared by the providers' full binds and by the payload path in onBindViewHolder. When a change
 * is notified with the changed node as payload, only these helpers run and the thumbnail is not
 * reloaded.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.GroupNode;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoNode;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;

import java.util.List;

public class SimilarContentAdapter extends BaseNodeAdapter {
    public static void bindGroupHeader(Context ctx, @NonNull BaseViewHolder helper, GroupNode item) {

        // The count text is set only when the group has children; for a group without sub items
        // tv_count keeps its previous text.
        if(item.hasSubItem() ) {
            helper.setText(R.id.tv_count, ctx.getResources().getString(R.string.similar_content_duplicate_count,item.getGroup().getCount()));
        }
        // Reflects allSelected as stored; nothing here derives it from the children's flags.
        helper.setImageResource(R.id.iv_expand_icon, item.allSelected ?
                R.drawable.ic_general_checkbox_select : R.drawable.ic_general_checkbox_unselected);

    }

    public static void bindPhotoItem(@NonNull BaseViewHolder helper, PhotoEntity item) {
        View ImgLivePrimary = helper.findView(R.id.ImgLivePrimary);
        View ImgLiveBackup = helper.findView(R.id.ImgLiveBackup);
        int resId;
        // isDuplicateCandidate picks both the checkbox image and which of the two ImgLive views is
        // shown, so exactly one of them is visible. PhotoGroup.getPrimaryImage clears the flag on
        // the first photo, so that photo shows the unselected box and ImgLiveBackup.
        if (item.isDuplicateCandidate) {
            resId = R.drawable.ic_general_checkbox_select;
            ImgLivePrimary.setVisibility(View.VISIBLE);
            ImgLiveBackup.setVisibility(View.GONE);
        } else {
            resId = R.drawable.ic_general_checkbox_unselected;
            ImgLivePrimary.setVisibility(View.GONE);
            ImgLiveBackup.setVisibility(View.VISIBLE);
        }
        helper.setImageResource(R.id.iv_expand_icon, resId);
        // The shadow follows checked, a separate flag from isDuplicateCandidate; getPrimaryImage
        // sets it true on the group's first photo.
        helper.setVisible(R.id.ImgShadow, item.checked);
    }

    /**
     * Registration ties view types 0 and 2 to the header and photo providers; getItemType below
     * must return the same numbers.
     */
    public SimilarContentAdapter(List<BaseNode> data) {
        super(data);
        addNodeProvider(new GroupHeaderProvider());
        addNodeProvider(new PhotoItemProvider());
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof GroupNode) {
            return 0;
        } else if (node instanceof PhotoNode) {
            return 2;
        }
        // Any other node type gets -1, for which no provider is registered.
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if the RecyclerView already has a GridLayoutManager
        // when the adapter attaches; other managers are left alone.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Types 0 and 1 take the whole row, e.g. all 3 columns when spanCount is 3;
                    // photos (type 2) take one column.
                    return getItemViewType(position) == 0 || getItemViewType(position) == 1 ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list takes the full provider bind, which reloads the thumbnail through
        // Glide.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Partial rebind: only refresh selection state for the changed nodes
            for (Object payload : payloads) {
                // Payloads that are neither PhotoNode nor GroupNode are skipped; several merged
                // payloads are applied in list order.
                if (payload instanceof PhotoNode) {
                    bindPhotoItem(holder, ((PhotoNode) payload).photo);
                } else if (payload instanceof GroupNode) {
                    GroupNode groupnode = (GroupNode) payload;
                    Context context = getContext();
                    bindGroupHeader(context, holder, groupnode);
                }
            }
        }
    }
}

/*
 * Node adapter for the junk list. It registers the group, item and app-cache providers and maps
 * each node to a view type by its class. Full binds go through the providers' convert methods,
 * while binds with payloads only refresh the row's check box from the node passed as the payload,
 * so a selection change does not redraw icons and sizes.
 */
package com.velvatra.files.explorer.boost.clean.module.rubbish.adapter;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;
import com.velvatra.files.explorer.boost.clean.entity.JunkGroupInfo;
import com.velvatra.files.explorer.boost.clean.entity.NativeAdBean;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;

import java.util.List;

public class RubbishListAdapter extends BaseNodeAdapter {
    public RubbishListAdapter(List<BaseNode> nodes) {
        super(nodes);
        // Each provider receives this adapter so that taps can expand or collapse nodes, and their
        // view types 0, 1 and 2 must match what getItemType returns.
        addNodeProvider(new JunkGroupProvider(this));
        addNodeProvider(new CleanItemProvider(this));
        addNodeProvider(new AppCacheProvider(this));
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        // The checks run in order, and the first class that matches decides the type.
        if (node instanceof JunkGroupInfo) {
            return 0;
        }
        if (node instanceof CleanItemBean) {
            return 1;
        }
        if (node instanceof com.common.utils.junk.base.JunkGroupBean) {
            return 2;
        }
        if (node instanceof NativeAdBean) {
            return 3;
        }
        // Nodes of any other class get -1.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, the base adapter does a full bind through the matching provider.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Each payload is expected to be the node itself, and its class picks which checked
            // value to read; payloads of any other class are ignored. With several payloads, the
            // last matching one decides what the check box shows.
            for (Object payload : payloads) {
                if (payload instanceof JunkGroupInfo) {
                    JunkGroupInfo groupInfo = (JunkGroupInfo) payload;
                    CheckBox checkBox = holder.findView(R.id.check_box);
                    if (checkBox != null) {
                        checkBox.setChecked(groupInfo.isChecked());
                    }
                } else if (payload instanceof CleanItemBean) {
                    CleanItemBean cleanItemBean = (CleanItemBean) payload;
                    CheckBox checkBox = holder.findView(R.id.check_box);
                    if (checkBox != null) {
                        checkBox.setChecked(cleanItemBean.isChecked);
                    }
                } else if (payload instanceof com.common.utils.junk.base.JunkGroupBean) {
                    com.common.utils.junk.base.JunkGroupBean junkGroupBean = (com.common.utils.junk.base.JunkGroupBean) payload;
                    CheckBox checkBox = holder.findView(R.id.check_box);
                    if (checkBox != null) {
                        checkBox.setChecked(junkGroupBean.isChecked());
                    }
                }
            }
        }
    }
}

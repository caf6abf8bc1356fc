/*
 * Shows videos grouped under date headers in a VideoCategoryListAdapter of parent and child nodes.
 * onDataChanged rebuilds the tree each time: it asks DateGroup for the groups of all modified
 * dates, then gives each group a FileGroupNode parent holding FileItemNode children. Selection is
 * stored in each child's FileInfoBean, toggled from the check_view click or from a row click while
 * the SelectionHelper is active, and refreshed through ExpandableItem so the changed child row is
 * redrawn.
 */
package com.velvatra.files.explorer.boost.clean.image.category;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.video.VideoCategoryListAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.DateGroup;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;
import com.velvatra.files.explorer.boost.clean.util.file.group.DateGrouperImpl;
import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;

import java.util.ArrayList;
import java.util.List;

public class VideoGroupedListFragment extends BaseFileListFragment implements OnItemClickListener, OnItemChildClickListener {
    /**
     * Begins with an empty node list; onDataChanged replaces its data on every update.
     */
    private VideoCategoryListAdapter videoAdapter;


    @Override
    protected void onDataChanged(List<FileInfoBean> items) {
        super.onDataChanged(items);

        List<BaseNode> nodes = new ArrayList<>();
        // One timestamp per item, in list order, is the input DateGroup uses to build the groups.
        List<Long> timestamps = new ArrayList<>();

        for (FileInfoBean item : items) {
            timestamps.add(item.ModifiedDate);
        }

        DateGrouperImpl dateGrouper = new DateGrouperImpl();
        List<DateGroup> groups = DateGroup.fromTimes(dateGrouper, timestamps);

        int count = groups.size();
        int lastIndex = 0;

        for (int index = 0; index < count; index++) {
            DateGroup group = groups.get(index);
            String title = DateGroup.getLabel(getActivity(), group);

            // Each group gets a parent titled with its localized label.
            FileGroupNode parent = new FileGroupNode(title, 0);

            // Walks items from lastIndex and stops at the first item outside this group, so a
            // parent collects only the run of items that starts there. For example, with items
            // dated A, A, B the A parent takes items 0 and 1, breaks at item 2 and sets lastIndex
            // to 2, and the B parent starts from item 2.
            for (int j = lastIndex; j < items.size(); j++) {
                FileInfoBean item = items.get(j);
                if (!DateGroup.fromTime(dateGrouper, item.ModifiedDate).equals(group)) {
                    lastIndex = j;
                    break;
                }

                FileItemNode child = new FileItemNode(item);
                parent.addChild(child);
                // The child is linked both ways, parent to child and child to parent.
                child.setParent(parent);
            }

            nodes.add(parent);
        }

        // Before initViews creates the adapter the nodes are built and then dropped; initViews
        // later replays the stored items.
        if (videoAdapter != null) {
            videoAdapter.setList(nodes);
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSelectionChanged(boolean enabled) {
        super.onSelectionChanged(enabled);
        // Update file items
        for (BaseNode node : videoAdapter.getData()) {
            if (node instanceof FileItemNode) {
                ((FileItemNode) node).fileInfo.Selected = enabled;
            }
        }
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    /**
     * Fires only for check_view, registered in createAdapter. The flag is flipped before the
     * row is redrawn and the helper is synced, and the count is always the total number of items.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes the adapter's flat node list, which mixes group headers and file rows,
        // so only FileItemNode entries are acted on.
        BaseNode node = videoAdapter.getItem(position);
        // File item
        if (node instanceof FileItemNode) {
            FileItemNode item = (FileItemNode) node;
            item.fileInfo.Selected = !item.fileInfo.Selected;

            ExpandableItem.notifyChildNodeChanged(videoAdapter, node);
            selectionHelper.toggleSelection(item.fileInfo);
            selectionHelper.updateCount(items.size(), false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode node = videoAdapter.getItem(position);
        // Click the Item to open the file
        if (node instanceof FileItemNode) {

            // Selection is active, convert to trigger checkbox click
            if (selectionHelper != null && selectionHelper.isActive()) {
                onItemChildClick(adapter, view, position);
                return;
            }

            FileItemNode item = (FileItemNode) node;
            FileOpener.openFile(hostActivity, item.fileInfo.filePath);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Only check_view is registered for child clicks, which routes checkbox taps to
        // onItemChildClick.
        videoAdapter = new VideoCategoryListAdapter(new ArrayList<>());

        videoAdapter.addChildClickViewIds(R.id.check_view);
        videoAdapter.setOnItemClickListener(this);
        videoAdapter.setOnItemChildClickListener(this);

        return videoAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void onSelectionCleared() {
        super.onSelectionCleared();
        int position = 0;
        ArrayList<Integer> positions = new ArrayList<>();
        // Clear selected file items
        for (BaseNode node : videoAdapter.getData()) {
            if (node instanceof FileItemNode) {
                FileInfoBean fileInfoBean = ((FileItemNode) node).fileInfo;
                if (fileInfoBean.Selected) {
                    fileInfoBean.Selected = false;
                    positions.add(position);
                }
            }
            position++;
        }

        for (int p : positions) {
            ExpandableItem.notifyChildNodeChanged(videoAdapter, p);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }
}

/*
 * Shows image files grouped by album in a four-column grid of expandable groups, each a
 * FileGroupNode whose FileItemNode children are the files sharing one bucket's bucketId.
 * onDataChanged rebuilds the groups from the list the base fragment hands in, then reopens groups
 * whose title matches one that was open before. Tile taps pass the file to
 * ImageDetailActivity.start3, or toggle its selection while the selection helper is selecting;
 * group header taps expand or collapse the group. Selection is kept in each file's Selected flag
 * and each group's selected flag, mirrored into selectionHelper and redrawn through ExpandableItem
 * notifications.
 */
package com.velvatra.files.explorer.boost.clean.image.category;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.ImageDetailActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.image.ImageCategoryAlbumAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.ImageBucket;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageAlbumFragment extends BaseFileListFragment implements
        OnItemClickListener,
        OnItemChildClickListener {

    /**
     * Set in createAdapter; the data and selection methods work on its flat node list, in which
     * the children of an expanded group follow that group.
     */
    private ImageCategoryAlbumAdapter albumAdapter;
    /**
     * Shared by createLayoutManager and createItemDecoration so the decoration's column math
     * matches the grid.
     */
    private int spanCount = 4;

    /**
     * Expands every group in the new list whose title equals that of a group that was expanded in
     * oldData; groups with a null title are never matched, and duplicate titles all get expanded.
     */
    private void restoreExpandedState(@NonNull List<BaseNode> oldData) {
        if (!oldData.isEmpty()) {
            for (BaseNode node :
                    oldData) {
                if (node instanceof FileGroupNode) {
                    FileGroupNode g = (FileGroupNode) node;
                    // The header count converts between the two index kinds: i is an adapter
                    // position, which is what expand receives, and i - parentPosition is the index
                    // into getData().
                    int parentPosition = albumAdapter.getHeaderLayoutCount();
                    // Walking from the end means children that expand inserts after position i
                    // never shift positions still to be visited.
                    for (int i = albumAdapter.getData().size() - 1 + parentPosition; i >= parentPosition; i--) {
                        BaseNode node1 = albumAdapter.getData().get(i - parentPosition);
                        if (node1 instanceof FileGroupNode) {
                            FileGroupNode group = (FileGroupNode) node1;
                            boolean sameParent = g.title != null && g.title.equals(group.title);
                            boolean isExpanded = g.isExpanded();
                            if (sameParent && isExpanded) {
                                albumAdapter.expand(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole list as one group per bucket from ImageBucket.buildBuckets, then restores
     * the expanded state.
     */
    @Override
    protected void onDataChanged(@NonNull List<FileInfoBean> newData) {
        super.onDataChanged(newData);
        // Copied before setList replaces the data, so the old groups and their expanded flags are
        // still there for restoreExpandedState.
        final List<BaseNode> oldData = new ArrayList<>(albumAdapter.getData());
        List<BaseNode> list = new ArrayList<>();
        // One group per bucket, in the order buildBuckets returns; a file whose bucketId matches
        // no bucket is not shown, and a bucket with no matching file still yields an empty group.
        List<ImageBucket> buckets = ImageBucket.buildBuckets(hostActivity, newData);
        for (ImageBucket b :
                buckets) {
            String bucketName = ImageBucket.getDisplayName(b);
            FileGroupNode group = new FileGroupNode(bucketName, 0);
            for (FileInfoBean fileInfoBean :
                    newData) {
                // Every file is scanned for every bucket, so the cost is buckets times files;
                // bucketId must be non-null here or equals throws a NullPointerException.
                if (fileInfoBean.bucketId.equals(b.bucketId)) {
                    FileItemNode node = new FileItemNode(fileInfoBean);
                    group.addChild(node);
                    // The back link is how onItemChildClick and the decoration find a tile's
                    // group.
                    node.setParent(group);
                }
            }
            list.add(group);
        }
        if (albumAdapter != null) {
            albumAdapter.setList(list);
            albumAdapter.notifyDataSetChanged();
            // Must run after setList, since it expands positions in the new data.
            restoreExpandedState(oldData);
        }

    }

    @Override
    protected void onSelectionChanged(boolean selected) {
        super.onSelectionChanged(selected);
        // Tiles in the flat data, including children of expanded groups, are set directly;
        // children of a collapsed group are absent from it and are set through their group.
        List<BaseNode> data = (List<BaseNode>) albumAdapter.getData();
        for (BaseNode node :
                data) {
            if (node instanceof FileItemNode) {
                FileItemNode fileItemNode = (FileItemNode) node;
                fileItemNode.fileInfo.Selected = selected;
            } else if (node instanceof FileGroupNode) {
                FileGroupNode groupNode = (FileGroupNode) node;
                groupNode.selected = selected;
                if (!groupNode.isExpanded()) {
                    List<BaseNode> baseNodes = groupNode.getChildNode();
                    if (baseNodes != null) {
                        for (BaseNode child :
                                baseNodes) {
                            FileItemNode fileItemNode = (FileItemNode) child;
                            fileItemNode.fileInfo.Selected = groupNode.selected;
                        }
                    }
                }
            }
        }
        // A full redraw, because any row may have changed.
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reached from the selection icon registered in createAdapter, and from onItemClick for tiles
     * while selecting.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode baseNode = albumAdapter.getItem(position);
        if (baseNode instanceof FileItemNode) {
            FileItemNode fileItemNode = (FileItemNode) baseNode;
            fileItemNode.fileInfo.Selected = !fileItemNode.fileInfo.Selected;
            ExpandableItem.notifyChildNodeChanged(albumAdapter, baseNode);
            FileGroupNode parentGroup = fileItemNode.getParent();
            // A group counts as selected only when all its children are; a null child list leaves
            // it selected.
            boolean allSelected = true;
            List<BaseNode> baseNodes = parentGroup.getChildNode();
            if (baseNodes != null) {
                for (BaseNode child :
                        baseNodes) {
                    FileItemNode itemNode = (FileItemNode) child;
                    if (!itemNode.fileInfo.Selected) {
                        allSelected = false;
                        break;
                    }
                }
            }
            parentGroup.selected = allSelected;
            // notifyParentNodeChanged is given the group's index in the flat data, not an adapter
            // position.
            int parentPosition = albumAdapter.getData().indexOf(parentGroup);
            ExpandableItem.notifyParentNodeChanged(albumAdapter, parentGroup, parentPosition);
            selectionHelper.updateSelection(fileItemNode.fileInfo);
        } else if (baseNode instanceof FileGroupNode) {
            FileGroupNode groupNode = (FileGroupNode) baseNode;
            // The group flips its own flag and forces every child to match: a group with 1 of 3
            // children selected and its flag false ends with all 3 selected.
            groupNode.selected = !groupNode.selected;
            albumAdapter.setData(position, groupNode);
            List<BaseNode> child = groupNode.getChildNode();
            if (child != null) {
                for (BaseNode b :
                        child) {
                    FileItemNode fileItemNode = (FileItemNode) b;
                    fileItemNode.fileInfo.Selected = groupNode.selected;
                    // Only an expanded group's children are rows that can be refreshed;
                    // selectionHelper is updated for every child either way.
                    if (groupNode.isExpanded()) {
                        ExpandableItem.notifyChildNodeChanged(albumAdapter, b);
                    }
                    selectionHelper.updateSelection(fileItemNode.fileInfo);
                }
            }
        }
        // The count is reported against the size of the inherited items list.
        selectionHelper.notifyCount(items.size(), false);
    }

    /**
     * While selecting, a tile tap acts like a tap on its selection icon; group header taps toggle
     * expansion even during selection.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode baseNode = albumAdapter.getItem(position);
        if (baseNode instanceof FileItemNode) {
            if (selectionHelper != null && selectionHelper.isSelecting()) {
                onItemChildClick(adapter, view, position);
                return;
            }
            FileItemNode fileItemNode = (FileItemNode) baseNode;
            ImageDetailActivity.start3(hostActivity, fileItemNode.fileInfo);
        } else if (baseNode instanceof FileGroupNode) {
            FileGroupNode fileGroupNode = (FileGroupNode) baseNode;
            if (fileGroupNode.isExpanded()) {
                albumAdapter.collapse(position);
            } else {
                albumAdapter.expand(position);
            }
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        albumAdapter = new ImageCategoryAlbumAdapter(new ArrayList<>());
        // Taps on iv_item_selection go to onItemChildClick instead of onItemClick.
        albumAdapter.addChildClickViewIds(R.id.iv_item_selection);
        albumAdapter.setOnItemClickListener(this);
        albumAdapter.setOnItemChildClickListener(this);
        return albumAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // 5 dp converted to pixels and divided among spanCount columns by the decoration.
        return new GridSpacingItemDecoration(DensityUtils.dpToPx(FileApplication.getInstance(), 5.0F),
                spanCount);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), spanCount);
    }

    /**
     * Clears only what is selected and refreshes just the affected rows instead of the whole list.
     */
    @Override
    protected void onSelectionCleared() {
        super.onSelectionCleared();
        List<BaseNode> data = (List<BaseNode>) albumAdapter.getData();
        Map<Integer, BaseNode> maps = new HashMap<>();
        List<Integer> integers = new ArrayList<>();
        // position is the index in getData(), without the header offset, which is what the notify
        // calls below receive.
        int position = 0;
        for (BaseNode node :
                data) {
            if (node instanceof FileItemNode) {
                FileItemNode fileItemNode = (FileItemNode) node;
                if (fileItemNode.fileInfo.Selected) {
                    fileItemNode.fileInfo.Selected = false;
                    // Every selected tile is cleared, but only those whose isExpanded() returns
                    // true are queued for a row refresh.
                    if (fileItemNode.isExpanded()) {
                        integers.add(position);
                    }
                }
            } else if (node instanceof FileGroupNode) {
                FileGroupNode groupNode = (FileGroupNode) node;
                if (groupNode.selected) {
                    groupNode.selected = false;
                    maps.put(position, node);
                    // Children of a collapsed group are absent from the flat data, so they are
                    // cleared through the group.
                    if (!groupNode.isExpanded()) {
                        List<BaseNode> childNode = groupNode.getChildNode();
                        if (childNode != null) {
                            for (BaseNode node1 :
                                    childNode) {
                                FileItemNode fileItemNode = (FileItemNode) node1;
                                fileItemNode.fileInfo.Selected = false;
                            }
                        }
                    }
                }
            }
            position++;
        }

        // Refreshes run only after the scan; HashMap order is unspecified, which does not matter
        // since each refresh targets its own recorded position.
        Set<Map.Entry<Integer, BaseNode>> entries = maps.entrySet();
        for (Map.Entry<Integer, BaseNode> e :
                entries) {
            ExpandableItem.notifyParentNodeChanged(albumAdapter, e.getValue(), e.getKey());
        }

        for (Integer i :
                integers) {
            ExpandableItem.notifyChildNodeChanged(albumAdapter, i);
        }
    }

    /**
     * RecyclerView下Item之间的间距
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Total horizontal gap in pixels between neighbouring tiles, and the unit for the top and
         * bottom offsets.
         */
        private final int spacing;
        private final int spanCount;

        public GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Works only with ImageCategoryAlbumAdapter; with no adapter no offsets are set.
            ImageCategoryAlbumAdapter adapter = (ImageCategoryAlbumAdapter) parent.getAdapter();
            if (adapter == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view); // item position

            // Header views come out negative after subtracting the header count and get no
            // offsets.
            position -= adapter.getHeaderLayoutCount();
            if (position < 0) {
                return;
            }

            BaseNode baseNode = adapter.getItem(position);

            // Group rows and other nodes keep the zero rect RecyclerView passes in, so only tiles
            // are spaced.
            if (baseNode instanceof FileItemNode) {

                FileItemNode fileItemNode = (FileItemNode) baseNode;

                FileGroupNode parentGroup = fileItemNode.getParent();

                int parentPosition = adapter.getData().indexOf(parentGroup); // item 所在的父node的position

                // Counting from the group relies on its children directly following it in the flat
                // data: a group at index 3 puts its sixth child at index 9, giving 9 - 4 = 5.
                position -= (parentPosition + 1); // item 在父节点中的position
                int column = position % spanCount; // item column
                // With spacing 20 and 4 columns, left/right are 0/15, 5/10, 10/5 and 15/0: every
                // tile gives up 15, outer edges get 0 and each inner gap sums to 20; multiplying
                // before dividing keeps rounding small.
                outRect.left = column * spacing / spanCount; // column * (spacing / spanCount)
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                // Only the group's first row is pushed down, by 2 × spacing, away from the header.
                if (position < spanCount) { // top edge
                    outRect.top = spacing * 2;
                } else {
                    outRect.top = 0;
                }

                List<BaseNode> childNode = fileItemNode.getParent().getChildNode();
                int size = childNode == null ? 0 : childNode.size();

                // Uses 4 directly, which equals the spanCount both fragments pass.
                int remaining = size % 4;

                // With 10 children, remaining is 2, so indexes 8 and 9 form the last row; with 8
                // children, remaining is 0 and isLastRaw2 picks indexes 4 to 7.
                boolean isLastRaw = remaining != 0 && position >= size - remaining && position < size;

                boolean isLastRaw2 = remaining == 0 && position >= size - spanCount && position < size;
                // The last row gets 2 × spacing before the next header; other rows get spacing,
                // which alone separates rows inside a group since their tops are 0.
                if (isLastRaw || isLastRaw2) {
                    outRect.bottom = spacing * 2;
                } else { // item bottom
                    outRect.bottom = spacing;
                }
            }

        }
    }
}

/*
 * Shows files grouped by their bucket id in an expandable list, with one group node per bucket and
 * its files as children. Each data change rebuilds the groups and re-expands those whose title was
 * expanded before. Selection flags are kept in step in both directions: a group's check toggles
 * all its children, and a child's toggle marks the group selected only when every child is. Each
 * change is reported to the inherited selectionHelper. Row clicks open a file, toggle its
 * selection in selection mode, or expand and collapse a group.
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
import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.video.VideoCategoryAlbumAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.ImageBucket;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.SelectionHelper;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoAlbumFragment extends BaseFileListFragment implements OnItemClickListener,
        OnItemChildClickListener {
    /**
     * Set in createAdapter, and the other methods read it without a null check first, so they rely
     * on createAdapter having run.
     */
    private VideoCategoryAlbumAdapter adapter2;

    /**
     * Takes the node list from before the rebuild. For each old group that was expanded, it
     * expands every current group with an equal title. A null title never matches.
     */
    private void restoreExpandedState(List<BaseNode> list) {
        if (!list.isEmpty()) {
            for (BaseNode baseNode : list) {
                if (baseNode instanceof FileGroupNode) {
                    FileGroupNode fileGroupNode = (FileGroupNode) baseNode;
                    int headerLayoutCount = this.adapter2.getHeaderLayoutCount();
                    // Walks adapter positions from the last one down to the header count, reading
                    // data at position minus header count. With 1 header and 3 nodes, positions 3,
                    // 2 and 1 map to data indices 2, 1 and 0. Going backwards keeps lower
                    // positions valid while expanding inserts child rows further down.
                    for (int size = (headerLayoutCount + this.adapter2.getData().size()) - 1; size >= headerLayoutCount; size--) {
                        BaseNode baseNode2 = this.adapter2.getData().get(size - headerLayoutCount);
                        if (baseNode2 instanceof FileGroupNode) {
                            FileGroupNode fileGroupNode2 = (FileGroupNode) baseNode2;
                            if (fileGroupNode.title != null &&
                                    fileGroupNode.title.equals(fileGroupNode2.title) &&
                                    fileGroupNode.isExpanded()) {
                                this.adapter2.expand(size);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDataChanged(List<FileInfoBean> list) {
        super.onDataChanged(list);
        // Copied before setList replaces the data, so the old expansion state is still available
        // for restoreExpandedState.
        ArrayList<BaseNode> arrayList = new ArrayList<>(this.adapter2.getData());
        List<BaseNode> arrayList2 = new ArrayList<>();
        // Each bucket becomes one group holding every bean with an equal bucketId. A bean that
        // matches no bucket appears in no group.
        for (ImageBucket imageBucket : ImageBucket.buildBuckets(this.hostActivity, list)) {
            FileGroupNode fileGroupNode =
                    new FileGroupNode(ImageBucket.getDisplayName(imageBucket), 0);
            for (FileInfoBean fileInfoBean : list) {
                if (fileInfoBean.bucketId.equals(imageBucket.bucketId)) {
                    FileItemNode fileItemNode = new FileItemNode(fileInfoBean);
                    fileGroupNode.addChild(fileItemNode);
                    // The parent link is what onItemChildClick uses to recompute the group's
                    // selected flag.
                    fileItemNode.setParent(fileGroupNode);
                }
            }
            arrayList2.add(fileGroupNode);
        }
        BaseNodeAdapter baseNodeAdapter = this.adapter2;
        if (baseNodeAdapter != null) {
            baseNodeAdapter.setList(arrayList2);
            this.adapter2.notifyDataSetChanged();
            // Runs after the new list is set, because the expand calls work on positions in the
            // new data.
            restoreExpandedState(arrayList);
        }
    }

    @Override
    protected void onSelectionChanged(boolean selected) {
        super.onSelectionChanged(selected);
        for (BaseNode next : this.adapter2.getData()) {
            if (next instanceof FileItemNode) {
                ((FileItemNode) next).fileInfo.Selected = selected;
            } else if (next instanceof FileGroupNode) {
                FileGroupNode fileGroupNode = (FileGroupNode) next;
                fileGroupNode.selected = selected;
                if (!fileGroupNode.isExpanded()) {
                    List<BaseNode> childNode = fileGroupNode.getChildNode();
                    if (childNode != null) {
                        Iterator<BaseNode> it =
                                childNode.iterator();
                        while (it.hasNext()) {
                            ((FileItemNode) it.next()).fileInfo.Selected =
                                    fileGroupNode.selected;
                        }
                    }
                }
            }
        }
        this.adapter2.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        BaseNode item = this.adapter2.getItem(i);
        if (item instanceof FileItemNode) {
            FileItemNode fileItemNode = (FileItemNode) item;
            FileInfoBean fileInfoBean = fileItemNode.fileInfo;
            fileInfoBean.Selected = !fileInfoBean.Selected;
            ExpandableItem.notifyChildNodeChanged(this.adapter2, item);
            this.adapter2.notifyItemChanged(i, fileItemNode);
            // Relies on the parent set in onDataChanged.
            FileGroupNode group = fileItemNode.getParent();
            Iterator it =
                    new ArrayList<>(group.getChildNode()).iterator();
            boolean allSelected = true;
            // Stops at the first unselected child. For example, with 3 children of which 2 are
            // selected after the toggle, the group ends up unselected.
            while (true) {
                if (it.hasNext()) {
                    if (!((FileItemNode) ((BaseNode) it.next())).fileInfo.Selected) {
                        allSelected = false;
                        break;
                    }
                } else {
                    break;
                }
            }
            group.selected = allSelected;
            ExpandableItem.notifyParentNodeChanged(this.adapter2, group,
                    this.adapter2.getData().indexOf(group));
            this.selectionHelper.onItemSelectionChanged(fileItemNode.fileInfo);
        } else if ((item instanceof FileGroupNode)) {
            FileGroupNode fileGroupNode = (FileGroupNode) item;
            fileGroupNode.selected = !fileGroupNode.selected;
            ExpandableItem.notifyParentNodeChanged(this.adapter2, fileGroupNode, i);
            Iterator it2 =
                    new ArrayList<>(fileGroupNode.getChildNode()).iterator();
            while (it2.hasNext()) {
                FileItemNode fileItemNode2 = (FileItemNode) ((BaseNode) it2.next());
                fileItemNode2.fileInfo.Selected = fileGroupNode.selected;
                // Only an expanded group's children have rows to refresh, but each child's flag
                // and the helper are updated either way.
                if (fileGroupNode.isExpanded()) {
                    ExpandableItem.notifyChildNodeChanged(this.adapter2, fileItemNode2);
                }
                this.selectionHelper.onItemSelectionChanged(fileItemNode2.fileInfo);
            }
        }
        this.selectionHelper.updateSelectionState(this.items.size(), false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        BaseNode item = this.adapter2.getItem(i);
        if (item instanceof FileItemNode) {
            SelectionHelper selectionHelper2 = this.selectionHelper;
            if (selectionHelper2 == null || !selectionHelper2.isSelectionMode()) {
                FileOpener.openFile(this.hostActivity,
                        ((FileItemNode) item).fileInfo.filePath);
            } else {
                onItemChildClick(baseQuickAdapter, view, i);
            }
        } else if ((item instanceof FileGroupNode)) {
            if (((FileGroupNode) item).isExpanded()) {
                this.adapter2.collapse(i);
            } else {
                this.adapter2.expand(i);
            }
        }
    }

    /**
     * Registers check_view as a child-click view, so taps on it go to onItemChildClick and not to
     * onItemClick.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        VideoCategoryAlbumAdapter videoCategoryAlbumAdapter =
                new VideoCategoryAlbumAdapter(new ArrayList());
        this.adapter2 = videoCategoryAlbumAdapter;
        videoCategoryAlbumAdapter.addChildClickViewIds(R.id.check_view);
        this.adapter2.setOnItemClickListener(this);
        this.adapter2.setOnItemChildClickListener(this);
        return this.adapter2;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void onSelectionCleared() {
        super.onSelectionCleared();
        List<BaseNode> data = this.adapter2.getData();
        HashMap hashMap = new HashMap();
        ArrayList arrayList = new ArrayList();
        Iterator<BaseNode> it = data.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BaseNode next = it.next();
            if (next instanceof FileItemNode) {
                FileItemNode fileItemNode = (FileItemNode) next;
                FileInfoBean fileInfoBean = fileItemNode.fileInfo;
                if (fileInfoBean.Selected) {
                    fileInfoBean.Selected = false;
                    if (fileItemNode.isExpanded()) {
                        arrayList.add(Integer.valueOf(i));
                    }
                }
            } else if (next instanceof FileGroupNode) {
                FileGroupNode fileGroupNode = (FileGroupNode) next;
                if (fileGroupNode.selected) {
                    fileGroupNode.selected = false;
                    hashMap.put(Integer.valueOf(i), next);
                    if (!fileGroupNode.isExpanded()) {
                        List<BaseNode> childNode = fileGroupNode.getChildNode();
                        if (childNode != null) {
                            Iterator<BaseNode> it2 =
                                    childNode.iterator();
                            while (it2.hasNext()) {
                                ((FileItemNode) it2.next()).fileInfo.Selected = false;
                            }
                        }
                    }
                }
            }
            i++;
        }
        // Each refresh targets one stored index, so the map's iteration order does not affect the
        // result.
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            ExpandableItem.notifyParentNodeChanged(this.adapter2, (BaseNode) entry.getValue(),
                    (Integer) entry.getKey());
        }
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            ExpandableItem.notifyChildNodeChanged(this.adapter2, (Integer) it3.next());
        }
    }
}

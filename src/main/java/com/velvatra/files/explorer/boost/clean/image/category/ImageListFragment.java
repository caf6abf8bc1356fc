/*
 * Shows image files grouped by modification date in a four-column grid, each FileGroupNode
 * labelled by DateGroup.getLabel with the files of that period as FileItemNode children.
 * onDataChanged rebuilds the groups from the list the base fragment hands in, keeping no expanded
 * state. onItemClick and onItemChildClick act only on tiles: a tap passes the file to
 * ImageDetailActivity.start3, or while selecting toggles its Selected flag and reports it to
 * selectionHelper. GridSpacingItemDecoration spaces tiles from their index inside their group.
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
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.image.ImageCategoryListAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.DateGroup;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.util.file.group.DateGrouperImpl;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends BaseFileListFragment implements
        OnItemClickListener,
        OnItemChildClickListener
{

    /**
     * Shared by the layout manager and the decoration so both use the same column count.
     */
    private int spanCount = 4;

    private ImageCategoryListAdapter listAdapter;


    @Override
    protected void onDataChanged(@NonNull List<FileInfoBean> newData)
    {
        super.onDataChanged(newData);

        // Index in newData where the next date group starts scanning; groups take files in one
        // forward pass.
        int RaW_index = 0;

        List<Long> dates = new ArrayList<>();

        List<BaseNode> nodes = new ArrayList<>();

        for (FileInfoBean fib :
                newData)
        {
            dates.add(fib.ModifiedDate);
        }
        DateGrouperImpl dateGrouper = new DateGrouperImpl();
        // The groups shown and their order come from fromTimes over all modified dates.
        List<DateGroup> dateGroups = DateGroup.fromTimes(dateGrouper, dates);

        int dateSize = dateGroups.size();
        for (int i = 0; i < dateSize; i++)
        {
            DateGroup d1 = dateGroups.get(i);

            String displayName = DateGroup.getLabel(getActivity(), d1);

            FileGroupNode group = new FileGroupNode(displayName, 0);

            DateGroup d2;

            // Assignment is right only when newData is ordered so each group's files are
            // contiguous and in dateGroups order: groups [A, B] with files [A, A, B] give A
            // indexes 0 and 1, stop at 2 with RaW_index = 2, then B takes index 2.
            for (int j = RaW_index; j < newData.size(); j++)
            {

                FileInfoBean fileInfoBean = newData.get(j);

                // Each file's period is recomputed with the same grouper and compared with equals
                // to the current group.
                d2 = DateGroup.fromTime(dateGrouper, fileInfoBean.ModifiedDate);

                if (d2.equals(d1))
                {
                    FileItemNode node = new FileItemNode(fileInfoBean);
                    group.addChild(node);
                    node.setParent(group);
                }
                else
                {
                    // The first file of another period ends this group and is where the next group
                    // resumes.
                    RaW_index = j;
                    break;
                }

            }

            nodes.add(group);
        }
        // The list reaches the adapter only after createAdapter has run.
        if (listAdapter != null)
        {
            listAdapter.setList(nodes);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSelectionChanged(boolean selected)
    {
        super.onSelectionChanged(selected);
        // Only nodes present in the adapter's flat data are updated, and group nodes get no
        // selection flag here.
        List<BaseNode> datum = listAdapter.getData();
        for (BaseNode bn :
                datum)
        {
            if (bn instanceof FileItemNode)
            {
                FileItemNode fin = (FileItemNode) bn;
                fin.fileInfo.Selected = selected;
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Handles the selection icon, or a tile tap forwarded while selecting; taps on group rows do
     * nothing. The count is reported against the inherited items list.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
    {
        BaseNode baseNode = listAdapter.getItem(position);
        if (baseNode instanceof FileItemNode)
        {
            FileItemNode fileItemNode = (FileItemNode) baseNode;
            fileItemNode.fileInfo.Selected = !fileItemNode.fileInfo.Selected;
            ExpandableItem.notifyChildNodeChanged(listAdapter, baseNode);
            selectionHelper.updateSelection(fileItemNode.fileInfo);
            selectionHelper.notifyCount(items.size(), false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        BaseNode baseNode = listAdapter.getItem(position);
        if (baseNode instanceof FileItemNode)
        {
            // While selecting, a tile tap toggles selection through onItemChildClick instead of
            // opening the file.
            if (selectionHelper != null && selectionHelper.isSelecting())
            {
                onItemChildClick(adapter, view, position);
                return;
            }

            FileItemNode fileItemNode = (FileItemNode) baseNode;

            ImageDetailActivity.start3(hostActivity, fileItemNode.fileInfo);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter()
    {
        listAdapter = new ImageCategoryListAdapter(new ArrayList<>());
        // Routes taps on iv_item_selection to onItemChildClick.
        listAdapter.addChildClickViewIds(R.id.iv_item_selection);
        listAdapter.setOnItemClickListener(this);
        listAdapter.setOnItemChildClickListener(this);
        return listAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration()
    {
        // 5 dp in pixels; spanCount must match createLayoutManager for the column math to fit.
        return new GridSpacingItemDecoration(DensityUtils.dpToPx(FileApplication.getInstance(), 5.0F),
                spanCount);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager()
    {
        return new GridLayoutManager(getActivity(), spanCount);
    }

    @Override
    protected void onSelectionCleared()
    {
        super.onSelectionCleared();
        List<BaseNode> data = (List<BaseNode>) listAdapter.getData();
        List<Integer> integers = new ArrayList<>();
        // Data indexes of selected tiles are collected while their flags are cleared, and each row
        // is refreshed only after the scan.
        int position = 0;
        for (BaseNode node :
                data)
        {
            if (node instanceof FileItemNode)
            {
                FileItemNode fileItemNode = (FileItemNode) node;
                if (fileItemNode.fileInfo.Selected)
                {
                    fileItemNode.fileInfo.Selected = false;
                    integers.add(position);
                }
            }
            position++;
        }

        for (Integer i :
                integers)
        {
            ExpandableItem.notifyChildNodeChanged(listAdapter, i);
        }
    }

    /**
     * RecyclerView下Item之间的间距
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
    {
        /**
         * Horizontal gap in pixels between neighbouring tiles, and the unit for the vertical gaps.
         */
        private final int spacing;
        private final int spanCount;

        public GridSpacingItemDecoration(int spacing, int spanCount)
        {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
            // Expects ImageCategoryListAdapter; with no adapter no offsets are set.
            ImageCategoryListAdapter adapter = (ImageCategoryListAdapter) parent.getAdapter();
            if (adapter == null)
            {
                return;
            }
            int position = parent.getChildAdapterPosition(view); // item position

            // Subtracting the header count turns the adapter position into a data index; headers
            // come out negative and are skipped.
            position -= adapter.getHeaderLayoutCount();
            if (position < 0)
            {
                return;
            }

            BaseNode baseNode = adapter.getItem(position);

            // Only tiles get offsets; group rows keep the zero rect RecyclerView passes in.
            if (baseNode instanceof FileItemNode)
            {

                FileItemNode fileItemNode = (FileItemNode) baseNode;

                FileGroupNode parentGroup = fileItemNode.getParent();

                int parentPosition = adapter.getData().indexOf(parentGroup); // item 所在的父node的position

                // Counting from the group assumes its children follow it directly in the flat
                // data.
                position -= (parentPosition + 1); // item 在父节点中的position
                int column = position % spanCount; // item column
                // With spacing 10 and 4 columns, integer division gives left/right 0/8, 2/5, 5/3
                // and 7/0: tiles give up 7 or 8, but each inner gap still sums to 10.
                outRect.left = column * spacing / spanCount; // column * (spacing / spanCount)
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                // Only the group's first row gets a top offset, 2 × spacing, separating it from
                // the header.
                if (position < spanCount) { // top edge
                    outRect.top = spacing * 2;
                } else {
                    outRect.top = 0;
                }

                List<BaseNode> childNode = fileItemNode.getParent().getChildNode();
                int size = childNode == null ? 0 : childNode.size();

                // Taken modulo 4, which equals spanCount as both fragments set it.
                int remaining = size % 4;

                // With 6 children, remaining is 2, so indexes 4 and 5 form the last row; with 4
                // children, remaining is 0 and isLastRaw2 marks indexes 0 to 3.
                boolean isLastRaw = remaining != 0 && position >= size - remaining && position < size;

                boolean isLastRaw2 = remaining == 0 && position >= size - spanCount && position < size;
                // The last row gets 2 × spacing below it; other rows get spacing, which alone
                // separates rows since their tops are 0.
                if (isLastRaw || isLastRaw2) {
                    outRect.bottom = spacing * 2;
                } else { // item bottom
                    outRect.bottom = spacing;
                }
            }

        }
    }
}

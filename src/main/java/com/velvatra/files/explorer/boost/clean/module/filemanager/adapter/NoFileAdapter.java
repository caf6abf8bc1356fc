/*
 * Shows a list of strings through BaseQuickAdapter with its load-more module, writing each string
 * into one text view of the given layout.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;

import java.util.ArrayList;

public class NoFileAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {

    /**
     * The layout passed here must contain an item_name view, because convert writes into it.
     */
    public NoFileAdapter(int layoutResId, ArrayList<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // Called by BaseQuickAdapter for each string, and sets only the text of that view.
        holder.setText(R.id.item_name, item);
    }
}

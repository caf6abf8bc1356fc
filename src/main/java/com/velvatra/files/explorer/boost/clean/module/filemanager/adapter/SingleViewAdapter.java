/*
 * Puts one prebuilt View into a RecyclerView as a single fixed item. The adapter never inflates
 * anything or binds data, so the caller builds and updates the view's content.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SingleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The one view this adapter ever shows. Android does not let a view with a parent be added to
     * another, so it must not already be attached elsewhere.
     */
    private final View view;

    public SingleViewAdapter(View selectView) {
        this.view=selectView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Wraps the stored view instead of inflating a new one; the item count of one means one
        // holder is normally enough.
        SingleViewHolder holder=new SingleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always exactly one item, whatever the state of the view.
        return 1;
    }
    class SingleViewHolder extends RecyclerView.ViewHolder{
        public SingleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

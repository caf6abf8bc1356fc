/*
 * Shows photo thumbnails loaded by Glide from file paths. Duplicate candidates get an icon, and
 * one selected position gets an overlay. setPhotos copies a new list in and redraws every row.
 * Clicks report the holder's current adapter position through OnItemClickListener2.
 * setSelectedPosition only stores the index, so the caller must notify the adapter before the
 * overlay moves.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private Context context;
    private List<PhotoEntity> photos;
    private OnItemClickListener2 listener;
    /**
     * Defaults to 0, so the first photo shows the overlay until another position is set.
     */
    private int selectedPosition;

    public PhotoAdapter(Context context) {
        this.context = context;
        this.photos = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        PhotoEntity photoInfo = photos.get(position);
        if (photoInfo.isDuplicateCandidate) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        // Both branches set visibility because holders are recycled. Without the GONE case, a
        // reused row would keep an overlay from its earlier item.
        if (selectedPosition == position) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reads the position at click time rather than the bound one, since rows can
                    // shift after binding. It can be RecyclerView.NO_POSITION (-1) if the row is
                    // being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        try {
            // A failed load is only logged, and the row stays bound without an image.
            Glide.with(context).load(new File(photoInfo.path)).into(holder.photoImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_item_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public void setPhotos(List<PhotoEntity> photos) {
        // Null input is ignored and keeps the current photos. Contents are copied into the
        // adapter's own list, so later changes to the caller's list do not leak in.
        if (photos != null) {
            this.photos.clear();
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        // No notify here, so rows already on screen keep their old overlay until rebound.
        this.selectedPosition = selectedPosition;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoImage;
        ImageView selectedIcon;
        View selectedOverlay;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.lm_list_image);
            selectedIcon = itemView.findViewById(R.id.lm_list_checkbox);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }
}

/*
 * Shows image files as grid cells whose thumbnail Glide loads from each file's path, along with
 * the name, date, size and a check icon. A full bind fills the text, starts the image load and
 * sets tap handlers. The handlers report the bound position and bean to optional listeners. A
 * payload bind with FileInfoBean payloads redraws only the check icon, which leaves the loaded
 * image in place. Selection is stored in each bean's Selected flag, which this class only reads.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;
import app.util.DateUtils;

import java.util.List;

public class FileImageAdapter extends RecyclerView.Adapter<FileImageAdapter.FileViewHolder> {
    private Context context;
    /**
     * The caller's list, held by reference; null is shown as an empty grid.
     */
    private List<FileInfoBean> files;
    private OnItemClickListener2 itemClickListener;
    private OnSelectListener selectListener;
    /**
     * Built once in the constructor and reused by every load: center crop, with the same
     * placeholder shown while loading and when the load fails.
     */
    private RequestOptions requestOptions;
    public FileImageAdapter(Context context, List<FileInfoBean> files) {
        this.context = context;
        this.files = files;
        this.requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder);
    }
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }
    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }
    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView places the cell; the layout must contain
        // the five ids the holder looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_grid, parent, false);
        return new FileViewHolder(view);
    }
    /**
     * Sets the check drawable from Selected; both bind paths call this so the icon matches the
     * flag.
     */
    private void updateSelection(@NonNull FileViewHolder holder, FileInfoBean file) {
        if (file.Selected) {
            holder.check.setImageResource(R.drawable.ic_check_selected);
        } else {
            holder.check.setImageResource(R.drawable.ic_check_unselected);
        }
    }
    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }
    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        // The position is captured at bind time, and both tap handlers report that value.
        final int pos = holder.getAdapterPosition();
        final FileInfoBean file = files.get(pos);
        holder.name.setText(file.fileName);
        // A 10-digit value is treated as seconds and changed to milliseconds on the bean; for
        // example 1234567890 becomes 1234567890000, and its 13 digits stop a second conversion on
        // rebind.
        if (String.valueOf(file.ModifiedDate).length() == 10){
            file.ModifiedDate *= 1000;
        }
        holder.date.setText(DateUtils.formatTime(file.ModifiedDate,"yyyy/MM/dd"));
        holder.size.setText(FileUtils.formatSize(file.fileSize));
        // Glide loads the file path asynchronously, and a new request into the same ImageView
        // replaces the one started for the cell's earlier item. An exception thrown while starting
        // the request is printed, and the rest of the cell is still bound.
        try {
            Glide.with(context)
                    .load(file.filePath)
                    .apply(requestOptions)
                    .into(holder.thumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateSelection(holder, file);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos, file);
                }
            }
        });
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect(pos, file);
                }
            }
        });
    }
    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payloads means a full bind, which the base implementation sends to the two-argument
        // overload and so reloads the image.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }else {
            for (Object payload : payloads) {
                // Only FileInfoBean payloads change anything, and they update just the check icon,
                // so the image is not reloaded.
                if (payload instanceof FileInfoBean) {
                    updateSelection(holder, (FileInfoBean) payload);
                }
            }
        }
    }
    /**
     * Caches the cell's child views, found once per inflated layout.
     */
    static class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private TextView name;
        private TextView date;
        private TextView size;
        private ImageView check;
        public FileViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.bg_file);
            name = itemView.findViewById(R.id.text_name);
            date = itemView.findViewById(R.id.text_date);
            size = itemView.findViewById(R.id.text_size);
            check = itemView.findViewById(R.id.btn_select);
        }
    }
    /**
     * Told the position and bean when the cell body is tapped.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position, FileInfoBean file);
    }
    /**
     * Told the position and bean when the check icon is tapped.
     */
    public interface OnSelectListener {
        void onSelect(int position, FileInfoBean file);
    }
}

/*
 * Binds a list of FileInfoBean into RecyclerView rows that show a folder icon, name, formatted
 * duration, size and a check mark, and reports taps through two optional callbacks. A full bind
 * fills every view and wires the listeners. A bind that carries FileInfoBean payloads only redraws
 * the check image, so a caller can toggle selection and notify the item with the bean as payload
 * without rebinding the whole row. The list is stored as given rather than copied, so caller
 * changes appear after a notify call.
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

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private Context context;
    private List<FileInfoBean> files;
    private OnItemClickListener itemClickListener;
    private OnSelectListener selectListener;

    public FileListAdapter(Context context, List<FileInfoBean> files) {
        this.context = context;
        this.files = files;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        // The position read here is captured by both click listeners below, so they report the
        // index the row had when it was last fully bound.
        int pos = holder.getAdapterPosition();
        FileInfoBean file = files.get(pos);
        holder.iconView.setImageResource(R.drawable.ic_file_folder);
        holder.nameText.setText(file.fileName);
        // The date view is filled from the bean's duration as formatted by FileUtils, not from a
        // date.
        holder.dateText.setText(FileUtils.formatDuration(file.duration));
        holder.sizeText.setText(FileUtils.formatSize(file.fileSize));
        updateSelection(holder, file);
        // Tapping the check image only notifies selectListener and never flips Selected here, so
        // the listener must update the bean and refresh the row itself.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect(pos, file);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos, file);
                }
            }
        });
    }

    /**
     * With no payloads this falls back to the full bind above; otherwise each FileInfoBean payload
     * redraws only the check image, and payloads of other types are ignored.
     */
    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object pay : payloads) {
                if (pay instanceof FileInfoBean) {
                    updateSelection(holder, (FileInfoBean) pay);
                }
            }
        }
    }

    /**
     * Picks the selected or unselected check drawable from the bean's Selected flag; the row's
     * other views are left alone.
     */
    private void updateSelection(@NonNull FileViewHolder holder, FileInfoBean file) {
        if (file.Selected) {
            holder.checkView.setImageResource(R.drawable.ic_check_selected);
        } else {
            holder.checkView.setImageResource(R.drawable.ic_check_unselected);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the view shows no rows.
        return files == null ? 0 : files.size();
    }
    /**
     * Caches the child views of one inflated item_file_list row, so each view is looked up once.
     */
    static class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView dateText;
        private TextView sizeText;
        private ImageView checkView;
        public FileViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_view);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            dateText = (TextView) itemView.findViewById(R.id.date_text);
            sizeText = (TextView) itemView.findViewById(R.id.size_text);
            checkView = (ImageView) itemView.findViewById(R.id.check_view);
        }
    }
    /**
     * Called when the check image is tapped, with the position captured at bind time and the bound
     * bean.
     */
    public interface OnSelectListener {
        void onSelect(int pos, FileInfoBean file);
    }
    /**
     * Passing null turns the callback off, because the click handler checks for null before
     * calling it.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Called when anywhere else on the row is tapped, with the same captured position and bean.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, FileInfoBean file);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}

/*
 * Shows mixed files as grid cells and picks the thumbnail source from each file's category.
 * Videos, pictures and GIFs are loaded by Glide from the path, APKs get their icon from
 * FileIconHelper, and everything else gets a fixed drawable chosen by extension. Every cell also
 * shows the name, date, size and a check icon, plus tap handlers that pass the bound position and
 * bean to optional listeners. A payload bind with FileInfoBean payloads updates only the check
 * icon, which is drawn from the bean's Selected flag.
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
import com.velvatra.files.explorer.boost.clean.core.file.util.FileTypeUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;
import app.util.DateUtils;

import java.util.List;

public class FileThumbnailAdapter extends RecyclerView.Adapter<FileThumbnailAdapter.FileViewHolder> {
    private Context context;
    /**
     * The caller's list, kept by reference; null shows as zero items.
     */
    private List<FileInfoBean> files;
    private OnItemClickListener2 itemClickListener;
    private OnSelectListener selectListener;
    /**
     * Created once per adapter with its context and used only for APK icons.
     */
    private FileIconHelper thumbnailLoader;

    public FileThumbnailAdapter(Context context, List<FileInfoBean> files) {
        this.context = context;
        this.files = files;
        thumbnailLoader = new FileIconHelper(context);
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
        // The layout must contain the thumb, name, date, size and check ids, and it is inflated
        // unattached because RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_grid, parent, false);
        return new FileViewHolder(view);
    }
    /**
     * Draws the check state from Selected; full and payload binds both go through here.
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
        // Both tap handlers capture this bind-time position, so that is the index the listeners
        // receive.
        final int pos = holder.getAdapterPosition();
        final FileInfoBean file = files.get(pos);
        holder.name.setText(file.fileName);
        // Exactly 10 digits is taken as seconds and stored back as milliseconds; for example
        // 1234567890 becomes 1234567890000, and the 13-digit result is not converted again on a
        // later bind.
        if (String.valueOf(file.ModifiedDate).length() == 10){
            file.ModifiedDate *= 1000;
        }
        holder.date.setText(DateUtils.formatTime(file.ModifiedDate,"yyyy/MM/dd"));
        holder.size.setText(FileUtils.formatSize(file.fileSize));
        // The category is worked out from the path and the MIME type, and it decides which of the
        // three thumbnail paths below is used.
        FileCategoryHelper.FileCategory mType = FileCategoryHelper.getFileCategory(file.filePath, file.mimeType);
        // Cancels any Glide request still running for this recycled view before a new image is
        // chosen. Without it, a late image for the earlier item could land over the APK icon or
        // the fixed drawable set below.
        Glide.with(context).clear(holder.thumb);
        // Video, Picture and GIF share one Glide load of the path, with center crop and a
        // placeholder that is also shown on failure. An exception thrown while starting the load
        // is printed, and the cell still finishes binding.
        if (mType == FileCategoryHelper.FileCategory.Video || mType == FileCategoryHelper.FileCategory.Picture || mType == FileCategoryHelper.FileCategory.GIF) {
            try {
                Glide
                        .with(context)
                        .load(file.filePath)
                        .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_image_placeholder)
                        .error(R.drawable.ic_image_placeholder).centerCrop())
                        .into(holder.thumb);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType == FileCategoryHelper.FileCategory.Apk) {
            // APK icons go through the helper, called with null as its third argument.
            thumbnailLoader.loadIcon(file, holder.thumb, null);
        } else {
            // Any other category shows a static drawable that the helper picks from the file's
            // extension.
            holder.thumb.setImageResource(FileIconHelper.getIconResource(FileTypeUtils.getFileExtension(file.filePath)));
        }
        updateSelection(holder, file);
        holder.check.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, the base class runs the full two-argument bind, including the
        // thumbnail choice.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                // Non-FileInfoBean payloads are ignored; a matching payload redraws only the check
                // icon from that bean.
                if (payload instanceof FileInfoBean) {
                    updateSelection(holder, (FileInfoBean) payload);
                }
            }
        }

    }

    /**
     * Holds the five child views looked up once when the cell is inflated.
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
     * Called with the bound position and bean when the cell is tapped.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position, FileInfoBean file);
    }

    /**
     * Called with the bound position and bean when the check icon is tapped.
     */
    public interface OnSelectListener {
        void onSelect(int position, FileInfoBean file);
    }
}

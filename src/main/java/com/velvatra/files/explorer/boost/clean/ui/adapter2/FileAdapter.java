/*
 * Renders file items as RecyclerView rows with a name, a formatted size, a checkbox, an icon
 * loaded through Glide and a check mark. The placeholder and error drawables are picked once from
 * the category passed to the constructor and reused for every icon load. A checkbox tap does not
 * change the item itself. It reports the row position and the inverted checked state to the
 * registered OnItemCheckListener. The fragments in this package then set the flag on the item and
 * ask the adapter to rebind that row, which redraws the checkbox and check mark from the item.
 */
package com.velvatra.files.explorer.boost.clean.ui.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;

import app.base.util.format.SizeFormatter;
import lib.common.widget.adapter.AppListAdapter;

public class FileAdapter extends AppListAdapter<WhatsAppBean> {

    /**
     * Receives checkbox taps; while it is null, a tap changes nothing on the item.
     */
    private OnItemCheckListener listener;
    /**
     * Built once in the constructor, so every row of one adapter shares the same placeholder and
     * error drawable.
     */
    private RequestOptions requestOptions;

    public FileAdapter(Context context, int category) {
        super(context);
        // Categories 1 and 5 share the apk drawable, and category 3 and any unlisted value both
        // end up with the unknown-file drawable; for example category 7 takes the default branch.
        switch (category) {
            case 1:
            case 5:
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_apk)
                        .error(R.drawable.ic_apk);
                break;
            case 2:
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.file_ic_img)
                        .error(R.drawable.file_ic_img);
                break;
            case 3:
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_unknown)
                        .error(R.drawable.ic_unknown);
                break;
            case 4:
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_audio)
                        .error(R.drawable.ic_audio);
                break;
            default:
                requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_unknown)
                        .error(R.drawable.ic_unknown);
                break;
        }
    }

    /**
     * Maps a document MIME type to a fixed icon resource, and any other type, such as
     * "text/plain", gets the text icon. The argument must be non-null, since a switch on a null
     * String throws NullPointerException; the bind method only passes a non-empty type.
     */
    public int getIconRes(String mimeType) {
        switch (mimeType) {
            case "application/msword":
                return R.drawable.ic_word;
            case "application/vnd.ms-powerpoint":
                return R.drawable.ic_ppt;
            case "application/vnd.ms-excel":
                return R.drawable.ic_excel;
            case "application/pdf":
                return R.drawable.ic_pdf;
            default:
                return R.drawable.ic_view_txt;
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView, not the inflater, attaches
        // the row to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_layout, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final WhatsAppBean bean) {
        if (holder instanceof FileViewHolder) {
            FileViewHolder viewHolder = (FileViewHolder) holder;

            viewHolder.name.setText(bean.getName());
            viewHolder.size.setText(SizeFormatter.format(bean.getSize()));

            // The stored state is applied before the click listener is set; setChecked does not
            // fire an OnClickListener, so only real taps reach the listener.
            viewHolder.checkBox.setChecked(bean.isChecked());
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The new state is read from the item at tap time and inverted: an
                        // unchecked item reports true, a checked one reports false. The position
                        // is the one captured when this row was bound.
                        listener.onItemCheckChanged(position, !bean.isChecked());
                    }
                }
            });

            // A non-empty MIME type shows a fixed document icon from getIconRes; otherwise Glide
            // loads the file path itself, and a failed decode falls back to the category's error
            // drawable.
            if (bean.getPath() != null) {
                if (!TextUtils.isEmpty(bean.getMimeType())) {
                    Glide.with(context)
                            .load(getIconRes(bean.getMimeType()))
                            .apply(requestOptions)
                            .into(viewHolder.icon);
                } else {
                    Glide.with(context)
                            .load(bean.getPath())
                            .apply(requestOptions)
                            .into(viewHolder.icon);
                }
            } else {
                // Clearing cancels any pending load and empties the icon, so a recycled row does
                // not keep the previous item's picture.
                Glide.with(context).clear(viewHolder.icon);
            }

            if (bean.isChecked()) {
                // INVISIBLE rather than GONE keeps the mark's space in the layout, so the row
                // content does not shift when an item is checked or unchecked.
                viewHolder.checkMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkMark.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Looks up the row's child views once when the row is inflated, so binding only has to set
     * their contents.
     */
    private class FileViewHolder extends BaseItemViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
        ImageView checkMark;

        public FileViewHolder(View view) {
            super(view);

            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.name = (TextView) view.findViewById(R.id.txt_title);
            this.size = (TextView) view.findViewById(R.id.txt_file_size);
            this.checkBox = (CheckBox) view.findViewById(R.id.check_box);
            this.checkMark = (ImageView) view.findViewById(R.id.ic_check_mark);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * The position it receives indexes the implementer's own item list, which the fragments below
     * use to find and update the item.
     */
    public interface OnItemCheckListener {
        void onItemCheckChanged(int position, boolean isChecked);
    }
}

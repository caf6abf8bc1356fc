/*
 * Binds antivirus list items to three row layouts, chosen by each item's type field. The adapter
 * keeps its own copy of the list, filled by setItems and shortened by removeItem, and the hosting
 * screen looks items up by position or by identity. Row buttons don't act on their own; they post
 * EventBus events carrying the row's position, and the subscribed screen handles them.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.adapters.facebook.R;
import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.VirusInfo;
import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.HighlightInfo;
import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.ScanItem;
import com.velvatra.files.explorer.boost.clean.module.antivirus.model.IntPair;
import com.velvatra.files.explorer.boost.clean.module.antivirus.model.PrivacyClickEvent;
import com.velvatra.files.explorer.boost.clean.utils.AppIconLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;
import app.util.DensityUtils;

public class VirusListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<VirusListItem> items = new ArrayList<>();

    /**
     * Row for tip items: icon, title and path text.
     */
    private class TipViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView subtitleText;
        TextView titleText;

        public TipViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            titleText = view.findViewById(R.id.title_text);
            subtitleText = view.findViewById(R.id.details_text);
        }
    }

    /**
     * Row for a flagged app, with uninstall and ignore buttons.
     */
    private class VirusViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView detailText;
        TextView ignoreButton;
        ImageView icon;
        TextView nameText;
        TextView summaryText;
        TextView uninstallButton;

        public VirusViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            nameText = view.findViewById(com.velvatra.files.explorer.boost.clean.R.id.virus_name);
            dateText = view.findViewById(R.id.text_time);
            summaryText = view.findViewById(R.id.text_virus);
            detailText = view.findViewById(R.id.text_virus_desc);
            uninstallButton = view.findViewById(R.id.uninstall_text);
            ignoreButton = view.findViewById(R.id.ignore_text);
        }
    }

    /**
     * Row for a privacy item with a single action button.
     */
    private class PrivacyViewHolder extends RecyclerView.ViewHolder {
        TextView actionText;
        TextView descriptionText;
        ImageView icon;
        TextView titleText;

        public PrivacyViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            titleText = view.findViewById(R.id.title_text);
            descriptionText = view.findViewById(R.id.details_text);
            actionText = view.findViewById(R.id.uninstall_text);
        }
    }

    public VirusListAdapter(Context context2) {
        context = context2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return this.items.get(i).type;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public VirusListItem getItem(int i) {
        return items.get(i);
    }

    /**
     * Matches by equals and returns -1 when the item is absent.
     */
    public int indexOfItem(VirusListItem virusListItem) {
        return items.indexOf(virusListItem);
    }

    /**
     * Rebinds every row through notifyDataSetChanged, so the positions captured by row click
     * listeners are refreshed after a removal.
     */
    public void removeItem(int i) {
        items.remove(i);
        notifyDataSetChanged();
    }

    /**
     * Copies the given list's entries, so later removals here don't change the caller's list.
     */
    public void setItems(List<VirusListItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        VirusListItem virusListItem = items.get(i);
        if (virusListItem.type == VirusListItem.TYPE_VIRUS) {
            VirusViewHolder virusViewHolder = (VirusViewHolder) viewHolder;
            VirusInfo virusInfo = (VirusInfo) virusListItem;
            virusViewHolder.nameText.setText(virusInfo.getAppName());
            // Shows the timestamp in year-month-day form.
            virusViewHolder.dateText.setText(DateUtils.formatTime(virusInfo.getTimestamp(), "yyyy-MM-dd"));
            virusViewHolder.summaryText.setText(virusInfo.getVirusName());
            virusViewHolder.detailText.setText(virusInfo.getVirusDesc());
            // Loads the icon by package name at 40 dp, with the default app icon as the fallback.
            AppIconLoader.getInstance().loadAppIcon(virusInfo.getPackageName(), DensityUtils.dpToPx(context, 40.0F), com.velvatra.files.explorer.boost.clean.R.mipmap.ic_default_app, virusViewHolder.icon);
            virusViewHolder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The pair carries the row position, and first set to 1 asks the screen to
                    // uninstall.
                    IntPair intPair = new IntPair(i);
                    intPair.first = 1;
                    EventBus.getDefault().post(intPair);
                }
            });
            virusViewHolder.ignoreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    IntPair intPair = new IntPair(i);
                    // First set to 0 asks the screen to open the delete confirmation.
                    intPair.first = 0;
                    EventBus.getDefault().post(intPair);
                }
            });
        } else if (virusListItem.type == VirusListItem.TYPE_PRIVACY) {
            PrivacyViewHolder privacyViewHolder = (PrivacyViewHolder) viewHolder;
            HighlightInfo highlightInfo = (HighlightInfo) virusListItem;
            privacyViewHolder.titleText.setText(highlightInfo.getLabel());
            privacyViewHolder.descriptionText.setText(highlightInfo.getSpannedLabel());
            // getSize() is passed as a drawable resource id.
            privacyViewHolder.icon.setImageResource(highlightInfo.getSize());
            privacyViewHolder.actionText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PrivacyClickEvent privacyClickEvent = new PrivacyClickEvent(i);
                    EventBus.getDefault().post(privacyClickEvent);
                }
            });
        } else if (virusListItem.type == VirusListItem.TYPE_TIP) {
            TipViewHolder tipViewHolder = (TipViewHolder) viewHolder;
            ScanItem scanItem = (ScanItem) virusListItem;
            tipViewHolder.titleText.setText(scanItem.getTitle());
            tipViewHolder.subtitleText.setText(scanItem.getPath());
            // getCount() is passed as a drawable resource id.
            tipViewHolder.icon.setImageResource(scanItem.getCount());
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == VirusListItem.TYPE_VIRUS) {
            return new VirusViewHolder(LayoutInflater.from(context).inflate(com.velvatra.files.explorer.boost.clean.R.layout.item_virus, viewGroup, false));
        } else if (i == VirusListItem.TYPE_PRIVACY) {
            return new PrivacyViewHolder(LayoutInflater.from(context).inflate(com.velvatra.files.explorer.boost.clean.R.layout.item_virus_privacy, viewGroup, false));
        } else {
            return new TipViewHolder(LayoutInflater.from(context).inflate(com.velvatra.files.explorer.boost.clean.R.layout.item_virus_tip, viewGroup, false));
        }
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }
}

/*
 * Lists three subscription benefits in a RecyclerView. Each row shows a title, a description and a
 * check mark if the benefit is marked achieved, with the list fixed in the constructor and each
 * row's text coming from an AchieveBeanType value.
 */
package com.velvatra.files.explorer.boost.clean.module.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;

import java.util.ArrayList;
import java.util.List;

public class AchieveAdapter extends RecyclerView.Adapter<AchieveAdapter.AchieveViewHolder> {

    private List<AchieveBeanType> items = new ArrayList<>();
    private Context context;

    /**
     * Rows appear in this order, whatever the enum's declaration order: REMOVE_ADS, APP_MANAGE,
     * CATEGORIES_VIEW.
     */
    public AchieveAdapter(Context context) {
        this.context = context;
        items.add(AchieveBeanType.REMOVE_ADS);
        items.add(AchieveBeanType.APP_MANAGE);
        items.add(AchieveBeanType.CATEGORIES_VIEW);
    }

    @Override
    public AchieveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subscribe_achieve, parent, false
        );
        return new AchieveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AchieveViewHolder holder, int position) {
        // The holder's current adapter position indexes into the fixed list.
        int pos = holder.getAdapterPosition();
        AchieveBeanType bean = items.get(pos);
        holder.title.setText(bean.getNameResId());
        holder.description.setText(bean.getDecResId());
        // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout whether
        // or not they are checked; with the current enum values only REMOVE_ADS shows no check.
        if (bean.isAchieve()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    static class AchieveViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private ImageView checkIcon;

        public AchieveViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            checkIcon = itemView.findViewById(R.id.check_icon);

            ImageView delIcon = itemView.findViewById(R.id.del_icon);
        }
    }

}

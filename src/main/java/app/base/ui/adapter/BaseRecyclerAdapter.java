package app.base.ui.adapter;

import android.content.Context;
import android.view.View;

import lib.common.widget.adapter.AppListAdapter;

/**
 * A list adapter whose rows are BaseViewHolders; list, header and clicks as in AppListAdapter.
 */
public abstract class BaseRecyclerAdapter<T> extends AppListAdapter<T> {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    public class BaseViewHolder extends BaseItemViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}

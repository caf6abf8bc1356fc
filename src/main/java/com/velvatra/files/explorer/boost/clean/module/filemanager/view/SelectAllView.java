/*
 * Drives a selection bar built from XML: a count label, a three-state select-all icon and a close
 * button. Child views are looked up once inflation finishes. After that, taps on the icon switch
 * between states 0 and 2 and report the new state to an OperationListener, while close hides the
 * bar. Hiding the bar in any way resets the icon to state 0 and the count to zero without telling
 * the listener.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvatra.files.explorer.boost.clean.R;

public class SelectAllView extends RelativeLayout implements View.OnClickListener {
    private TextView countText;
    private ImageView statusIcon;
    /**
     * Selection state: 0 shows edit_unselect, 1 shows edit_select and 2 shows edit_selected.
     * onClick only ever writes 0 or 2.
     */
    private int selectStatus;
    private OperationListener operationListener;

    public SelectAllView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectAllView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resetSelectIcon() {
        selectStatus = 0;

        // The null check covers calls made before onFinishInflate has found the icon.
        if (statusIcon != null) {
            statusIcon.setImageResource(R.drawable.edit_unselect);
        }
    }

    private void updateCountText() {
        if (countText != null) {
            // Zero both picks the plural form and fills its format argument.
            countText.setText(getResources().getQuantityString(R.plurals.text_select_count, 0, 0));
        }
    }

    public void reset() {
        resetSelectIcon();
        updateCountText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Hiding goes through the override below, so the state is already reset to 0
                // before onCloseClick runs.
                setVisibility(GONE);
                if (operationListener != null) {
                    operationListener.onCloseClick();
                }
                break;
            case R.id.iv_status:
                // State 2 goes to 0, and state 0 or 1 goes to 2, so a partial selection (1) that
                // is tapped becomes all selected.
                if (selectStatus == 2) {
                    resetSelectIcon();
                } else {
                    selectStatus = 2;

                    if (statusIcon != null) {
                        statusIcon.setImageResource(R.drawable.edit_selected);
                    }
                }

                if (operationListener != null) {
                    operationListener.onStatusChanged(selectStatus);
                }

                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        countText = findViewById(R.id.tv_count);
        statusIcon = findViewById(R.id.iv_status);
        statusIcon.setOnClickListener(this);
        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        // Clicks on the bar itself reach onClick but match no case, so they are consumed with no
        // effect.
        setOnClickListener(this);
    }

    /**
     * Sets the current select status and updates the status icon.
     */
    public void setCurrentSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
        if (statusIcon == null) {
            return;
        }
        // Values other than 0 to 2 are still stored above but leave the icon as it was.
        if (selectStatus == 0) {
            statusIcon.setImageResource(R.drawable.edit_unselect);
        } else if (selectStatus == 1) {
            statusIcon.setImageResource(R.drawable.edit_select);
        } else if (selectStatus == 2) {
            statusIcon.setImageResource(R.drawable.edit_selected);
        }
    }

    public void setOnOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setSelectCount(int count) {
        if (countText != null) {
            // For example, a count of 3 chooses the plural form for three and shows 3.
            countText.setText(getResources().getQuantityString(R.plurals.text_select_count, count, count));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE reset the bar, and onStatusChanged is not called for the drop to
        // 0.
        if (visibility != VISIBLE) {
            reset();
        }
    }

    public interface OperationListener {
        void onStatusChanged(int selectStatus);

        void onCloseClick();
    }
}

/*
 * Enumerates the subscription benefits, each with a title string, a description string and a flag
 * saying whether it counts as already achieved; only REMOVE_ADS is not achieved.
 */
package com.velvatra.files.explorer.boost.clean.module.billing;

import com.velvatra.files.explorer.boost.clean.R;

public enum AchieveBeanType {
    REMOVE_ADS(R.string.clean_billings_achieve_3, R.string.clean_billings_achieve_desc3, false),
    CATEGORIES_VIEW(R.string.clean_billings_achieve_1, R.string.clean_billings_achieve_desc1, true),
    APP_MANAGE(R.string.clean_billings_achieve_2, R.string.clean_billings_achieve_desc2, true),
    ;

    private int mIconResId;

    private int mNameResId;

    private boolean mIsAchieve;

    /**
     * Arguments are stored by position: the first, a title string, goes into mIconResId, and the
     * second, a description string, goes into mNameResId.
     */
    AchieveBeanType(int iconResId, int nameResId, boolean isAchieve) {
        mIconResId = iconResId;
        mNameResId = nameResId;
        mIsAchieve = isAchieve;
    }

    /**
     * Returns the second constructor argument, the description string.
     */
    public int getDecResId() {
        return mNameResId;
    }

    /**
     * Returns the first constructor argument, the title string.
     */
    public int getNameResId() {
        return mIconResId;
    }

    public boolean isAchieve() {
        return mIsAchieve;
    }
}

package com.common.view.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The storage bar of the home storage card. Its one caller only looks it up and sets no stages,
 * so it shows just its layout background.
 */
public class MultistageProgressBar extends View {

    public MultistageProgressBar(Context context) {
        super(context);
    }

    public MultistageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Result panel that shows a value, a unit and a suggestion text, with its views bound after
 * inflation. Callers either use the typed setters or take the TextViews through the getters. Any
 * of the three animators that has been set is cancelled on detach.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.mobileads.R;

import java.util.Locale;

public class SuggestView extends RelativeLayout {
    private TextView valueTv;
    private TextView suggestTv;
    private TextView unitTv;

    private ObjectAnimator firstAnimator;
    private ObjectAnimator secondAnimator;
    private ObjectAnimator thirdAnimator;

    public SuggestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valueTv = findViewById(R.id.scan_result_value);
        unitTv = findViewById(R.id.scan_result_unit);
        suggestTv = findViewById(R.id.suggest_text);
    }

    /**
     * Each animator is checked on its own, so any mix of set and unset animators is handled.
     */
    private void cancelAnimators() {
        if (firstAnimator != null) {
            firstAnimator.cancel();
        }
        if (secondAnimator != null) {
            secondAnimator.cancel();
        }
        if (thirdAnimator != null) {
            thirdAnimator.cancel();
        }
    }
    public TextView getSuggestTv() {
        return suggestTv;
    }

    public TextView getUnitTv() {
        return unitTv;
    }

    public TextView getValueTv() {
        return valueTv;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimators();
    }

    public void setSuggestText(String text) {
        // The setters assume onFinishInflate has bound the views; until then the fields are null.
        this.suggestTv.setText(text);
    }

    public void setUnit(String unit) {
        this.unitTv.setText(unit);
    }

    /**
     * Uses one decimal in the default locale, so 3.14 shows as 3.1, or as 3,1 where a comma is the
     * decimal separator.
     */
    public void setValue(float value) {
        this.valueTv.setText(String.format(Locale.getDefault(), "%.1f", value));
    }

    /**
     * This integer overload shows the number with no decimal part.
     */
    public void setValue(int value) {
        this.valueTv.setText(String.valueOf(value));
    }
}

/*
 * A privacy-type entry for the antivirus result list that carries a styled label, a plain label
 * and a size, each read through its own getter.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus.entity;

import android.text.SpannableString;

import com.velvatra.files.explorer.boost.clean.module.antivirus.VirusListItem;

public class HighlightInfo extends VirusListItem {

    private SpannableString spannedLabel;
    private int size;
    private String label;

    public HighlightInfo() {
        super(VirusListItem.TYPE_PRIVACY);
    }

    public SpannableString getSpannedLabel() {
        return spannedLabel;
    }

    public int getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }
}

/*
 * Holds the Spanned text of a recommendation and declares the RecommendType kinds and Status
 * values. Of the constructor's arguments, only the text is stored and exposed through getText.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.adapter;

import android.text.Spanned;

public class RecommendItem {

  private Spanned text;

  public RecommendItem(RecommendType type, int iconResId, Spanned text, int buttonBackgroundResId, int actionText) {
    this.text = text;
    RecommendItem.Status status = RecommendItem.Status.DEFAULT;
  }

  public enum RecommendType {
    VIRUS,
    BOOST,
    JUNK,
    CPU,
  }

  public enum Status {
    DEFAULT,
    NOTIFY_UPDATE,
  }

  public Spanned getText() {
    return text;
  }
}

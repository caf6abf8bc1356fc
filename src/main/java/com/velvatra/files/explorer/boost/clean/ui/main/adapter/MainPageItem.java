/*
 * Pairs a card type with its MainPageData. The type is fixed at construction and tells
 * MainPageAdapter which layout and binding branch to use: 1 for similar photos, 2 for junk, 3 for
 * big files and 4 for screenshots.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MainPageItem implements MultiItemEntity {

  private int itemType;

  private MainPageData data;

  public MainPageItem(int type, MainPageData data) {
    itemType = type;
    this.data = data;

  }

  @Override
  public int getItemType() {
    return itemType;
  }

  public MainPageData getData() {
    return data;
  }

  /**
   * Only the data can be replaced; the card type stays as constructed.
   */
  public void setData(MainPageData data) {
    this.data = data;
  }
}

/*
 * Mutable holder for the figures MainPageAdapter shows on its cards: a photo count, byte sizes,
 * and preview lists for photos, big files and screenshots. It is filled through setters and read
 * through getters, with no checks or derived values. Sizes are raw byte counts formatted by
 * SizeFormatter at bind time. The lists stay null until set, and MainPageAdapter dereferences the
 * list for each card type it binds, so that list must be set first.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.adapter;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.List;

public class MainPageData {

  /**
   * Kept apart from photos; the similar-photos title shows this number, while the grid previews
   * from the list.
   */
  private int photoCount;
  private long junkSize;
  private long duplicateSize;
  private long bigFileSize;
  private long screenshotSize;
  /**
   * Typed as ArrayList because PhotoTabAdapter's constructor requires one.
   */
  private ArrayList<PhotoEntity> photos;
  private List<FileItem> bigFiles;
  private List<FileItem> screenshots;

  public void setJunkSize(long junkSize) {
    this.junkSize = junkSize;
  }

  public void setDuplicateSize(long duplicateSize) {
    this.duplicateSize = duplicateSize;
  }

  public void setPhotos(ArrayList<PhotoEntity> photos) {
    this.photos = photos;
  }

  public void setPhotoCount(int photoCount) {
    this.photoCount = photoCount;
  }

  public void setScreenshots(List<FileItem> screenshots) {
    this.screenshots = screenshots;
  }

  public void setScreenshotSize(long screenshotSize) {
    this.screenshotSize = screenshotSize;
  }

  public List<FileItem> getBigFiles() {
    return bigFiles;
  }

  public long getBigFileSize() {
    return bigFileSize;
  }

  public long getJunkSize() {
    return junkSize;
  }

  public long getDuplicateSize() {
    return duplicateSize;
  }

  public ArrayList<PhotoEntity> getPhotos() {
    return photos;
  }

  public int getPhotoCount() {
    return photoCount;
  }

  public List<FileItem> getScreenshots() {
    return screenshots;
  }

  public long getScreenshotSize() {
    return screenshotSize;
  }

  public void setBigFiles(List<FileItem> bigFiles) {
    this.bigFiles = bigFiles;
  }

  public void setBigFileSize(long bigFileSize) {
    this.bigFileSize = bigFileSize;
  }
}

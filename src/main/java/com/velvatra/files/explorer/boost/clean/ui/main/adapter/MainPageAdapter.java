/*
 * Renders the home page's cards from a list of MainPageItem, and each item's type picks both the
 * layout and the binding branch. Types 1, 3 and 4 share item_main_page_duplicate: a title with a
 * count, a formatted size, an action button, and a four-column preview grid of at most four
 * entries. Type 2 uses the junk layout, with a size line and a clean button. Every branch reads
 * its numbers from the item's MainPageData, and each button logs an event before opening the
 * matching screen.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;
import app.util.EventLogger;
import app.base.util.format.SizeFormatter;

public class MainPageAdapter extends BaseMultiItemQuickAdapter<MainPageItem, BaseViewHolder> {

  /**
   * The same list reference handed to the base class; getItemCount checks it to detect an empty
   * page.
   */
  private List<MainPageItem> items;

  /**
   * Each type must be registered here before binding. A type without a layout has nothing to
   * inflate, and convert skips any type outside 1 to 4.
   */
  public MainPageAdapter(List<MainPageItem> data) {
    super(data);
    this.items = data;
    // 1: similar photos, 2: junk, 3: big files, 4: screenshots
    addItemType(1, R.layout.item_main_page_duplicate);
    addItemType(2, R.layout.item_main_page_junk);
    addItemType(3, R.layout.item_main_page_duplicate);
    addItemType(4, R.layout.item_main_page_duplicate);
  }

  @Override
  public int getItemCount() {
    // With no cards, only headers and footers are counted, so this override decides the empty-page
    // count rather than the base class.
    if (items.isEmpty()) {
      return getHeaderLayoutCount() + getFooterLayoutCount();
    }
    return super.getItemCount();
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, MainPageItem item) {

    switch (item.getItemType()) {
      case 1: {
        View view = helper.getView(R.id.action_button);
        MainPageData data = item.getData();
        ArrayList<PhotoEntity> photos = item.getData().getPhotos();
        // The count in the title comes from photoCount, not photos.size(), so it can differ from
        // the number of photos previewed.
        helper.setText(R.id.title_text, getContext().getResources().getString(R.string.similar_photos)
            + " (" + data.getPhotoCount() + ")");
        helper.setText(R.id.desc_text, SizeFormatter.formatSize(data.getDuplicateSize()));
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            EventLogger.logEvent(getContext(), "main_duplicate_photo");
            ActivityNavigator.openSimilarPhotosWithAd(getContext(),true);
          }
        });
        RecyclerView imageRecycler = helper.getView(R.id.image_recycler);
        // A fresh GridLayoutManager is set on every bind; four columns match the four-item preview
        // cap below.
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Recycled holders keep their decorations, so spacing is added only once; without this
        // check each rebind would stack another 8 dp gap.
        if (imageRecycler.getItemDecorationCount() == 0) {
          imageRecycler.addItemDecoration(new GridSpacingItemDecoration(4,
              DensityUtils.dpToPx(getContext(), 8.0F), false));
        }
        PhotoTabAdapter adapter;
        // Previews at most four photos. With ten photos, only indices 0 to 3 reach the grid.
        if (photos.size() <= 4) {
          adapter = new PhotoTabAdapter(R.layout.item_main_page_image_item, photos);
        } else {
          // The first four are copied into a new ArrayList because PhotoTabAdapter takes an
          // ArrayList, and subList returns only a List view.
          ArrayList<PhotoEntity> photosSub = new ArrayList<>(photos.subList(0, 4));
          adapter = new PhotoTabAdapter(R.layout.item_main_page_image_item, photosSub);
        }
        imageRecycler.setAdapter(adapter);
      }
      break;
      case 2: {
        View view = helper.getView(R.id.clean_button);
        MainPageData data = item.getData();
        String junkText = SizeFormatter.formatSize(data.getJunkSize());
        String junkName = getContext().getResources().getString(R.string.junk_file) + " " + junkText;
        TextView textView = helper.getView(R.id.desc_text);
        textView.setText(junkName);
        // The whole line, label and formatted size, is displayed in capitals.
        textView.setAllCaps(true);
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            EventLogger.logEvent(getContext(), "main_junk_files");
            ActivityNavigator.openRubbishClean(getContext());
          }
        });
      }
      break;
      case 3: {
        MainPageData data = item.getData();
        View view = helper.getView(R.id.action_button);
        List<FileItem> bigFiles = item.getData().getBigFiles();
        // Unlike the photo card, the count here is the size of the bigFiles list itself.
        helper.setText(R.id.title_text, getContext().getResources().getString(R.string.IDS_BIG_FILES)
            + " (" + bigFiles.size() + ")");
        helper.setText(R.id.desc_text, SizeFormatter.formatSize(data.getBigFileSize()));
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            EventLogger.logEvent(getContext(), "main_bigfiles");
            ActivityNavigator.openBigFilesWithAd(getContext(), true);
          }
        });
        RecyclerView imageRecycler = helper.getView(R.id.image_recycler);
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        if (imageRecycler.getItemDecorationCount() == 0) {
          imageRecycler.addItemDecoration(
              new GridSpacingItemDecoration(4, DensityUtils.dpToPx(getContext(), 8.0F) , false));
        }
        BigFileTabAdapter adapter;
        if (bigFiles.size() <= 4) {
          adapter = new BigFileTabAdapter(R.layout.item_main_page_image_item, bigFiles);
        } else {
          // subList returns a view backed by bigFiles, so the preview adapter reads the same
          // underlying list, not a copy.
          List<FileItem> files = bigFiles.subList(0, 4);
          adapter = new BigFileTabAdapter(R.layout.item_main_page_image_item, files);
        }
        imageRecycler.setAdapter(adapter);
      }
      break;
      case 4: {
        MainPageData data = item.getData();
        View view = helper.getView(R.id.action_button);
        // Screenshots are FileItem entries too, so they reuse BigFileTabAdapter for their preview
        // cells.
        List<FileItem> screenshots = item.getData().getScreenshots();
        helper.setText(R.id.title_text,
            getContext().getResources().getString(R.string.cleaner_screenshots)
                + " (" + screenshots.size() + ")");
        helper.setText(R.id.desc_text, SizeFormatter.formatSize(data.getScreenshotSize()));
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            EventLogger.logEvent(getContext(), "cleantab_screenshots");
            ActivityNavigator.openScreenShot(getContext(), true);
          }
        });
        RecyclerView imageRecycler = helper.getView(R.id.image_recycler);
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        if (imageRecycler.getItemDecorationCount() == 0) {
          imageRecycler.addItemDecoration(
              new GridSpacingItemDecoration(4, DensityUtils.dpToPx(getContext(), 8.0F) , false));
        }
        BigFileTabAdapter adapter;
        // The same four-item cap applies: five or more screenshots still show only the first four.
        if (screenshots.size() <= 4) {
          adapter = new BigFileTabAdapter(R.layout.item_main_page_image_item, screenshots);
        } else {
          List<FileItem> files = screenshots.subList(0, 4);
          adapter = new BigFileTabAdapter(R.layout.item_main_page_image_item, files);
        }
        imageRecycler.setAdapter(adapter);
      }
      break;
      default:
        break;
    }

  }
}

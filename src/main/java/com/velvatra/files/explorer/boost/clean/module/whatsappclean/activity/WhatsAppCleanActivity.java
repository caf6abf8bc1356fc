/*
 * Shows WhatsApp scan results as five category tiles, each with a list of found files and a summed
 * size. Once storage permission is present, a PipelinePresenter runs the scan and calls back here:
 * onLoadingStarted shows an animation, onDataReady hides it, and onResultsReady fills the tiles.
 * Tapping a tile opens WhatsAppDetailActivity with that tile's list and number. DeleteEvent
 * messages on the EventBus then remove deleted files from their tile and lower its size;
 * registration happens in onCreate and is undone in onBeforeDestroy.
 */
package com.velvatra.files.explorer.boost.clean.module.whatsappclean.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;
import com.velvatra.files.explorer.boost.clean.ui.event2.DeleteEvent;
import com.velvatra.files.explorer.boost.clean.whatsapp.pipeline.PipelinePresenter;
import com.velvatra.files.explorer.boost.clean.whatsapp.pipeline.PipelineViewCallback;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.ui.event.StoragePermissionEvent;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.EventLogger;
import app.base.util.format.SizeFormatter;

/**
 * Acts as the presenter's view callback, the click listener for every tile and the receiver of
 * permission results.
 */
public class WhatsAppCleanActivity extends BasePermissionActivity implements PipelineViewCallback, View.OnClickListener, PermissionHelper.PermissionCallbacks {

    /**
     * Files per tile: items1 to items5 back tiles 1 to 5 (gif, document, image, audio, video) and
     * are what onClick hands to the detail screen.
     */
    private List<WhatsAppBean> items1 = new ArrayList<>();
    private List<WhatsAppBean> items2 = new ArrayList<>();
    private List<WhatsAppBean> items3 = new ArrayList<>();
    private List<WhatsAppBean> items4 = new ArrayList<>();
    private List<WhatsAppBean> items5 = new ArrayList<>();

    /**
     * Running size sums per tile, shown through SizeFormatter in the matching size text;
     * onResultsReady adds to them and onEvent subtracts deleted files.
     */
    private long totalSize1, totalSize2, totalSize3, totalSize4, totalSize5;

    private View tile1, tile2, tile3, tile4, tile5;
    private TextView  size1Text, size2Text, size3Text, size4Text, size5Text;
    /**
     * Lottie animation, visible only between onLoadingStarted and onDataReady.
     */
    private LottieAnimationView animationView;
    private View resultView;

    /**
     * Created in onCreate; startLoading skips silently while it is still null.
     */
    private PipelinePresenter loader;

    /** Tile number for each WhatsAppBean category: profile, image, video, document, audio, gif. */
    private static final int[] TILE_OF_CATEGORY = {0, 3, 5, 2, 4, 1};

    /**
     * Single entry point for starting the scan, reached from onCreate when permission is already
     * held and from both permission-granted paths.
     */
    private void startLoading() {
        if (loader != null) {
            loader.start();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granted through the runtime request: start scanning, tell other subscribers permission
        // now exists, and log it.
        startLoading();
        EventBus.getDefault().post(new StoragePermissionEvent());
        EventLogger.logEvent3(this, "actual_storage_access_allow");
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Frees the presenter, then empties the tile lists; the EventBus unregister at the end
        // pairs with the register in onCreate.
        if (loader != null) {
            loader.release();
        }

        if (items1 != null) {
            items1.clear();
        }

        if (items2 != null) {
            items2.clear();
        }

        if (items3 != null) {
            items3.clear();
        }

        if (items4 != null) {
            items4.clear();
        }

        if (items5 != null) {
            items5.clear();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initUi() {
        // Each tile is the same sub-layout under a different id, so its icon background, category
        // image, name and starting size of zero are set by looking up the shared child ids inside
        // that tile.
        CommonTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(getResources().getString(R.string.home_tile_whatsapp_clean));
        titleView.setBackgroundColor(getResources().getColor(R.color.color2f4191e4));
        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleView.setElevation(getResources().getDimensionPixelSize(R.dimen.navigation_bar_shadow_size));
        }

        // tile1 uses the WhatsApp category id and label but receives the gif list in
        // onResultsReady.
        tile1 = findViewById(R.id.category_whatsapp);
        tile1.setOnClickListener(this);
        ImageView icon1 = tile1.findViewById(R.id.tile_icon);
        icon1.setBackgroundColor(getResources().getColor(R.color.color19a200));
        ImageView settingsIcon1 = tile1.findViewById(R.id.settings_icon);
        settingsIcon1.setImageResource(R.drawable.ic_whatsapp);
        TextView nameText1 = tile1.findViewById(R.id.tile_name);
        nameText1.setText(R.string.category_whatsapp);
        // Kept as a field because onResultsReady and onEvent rewrite this text later.
        size1Text = tile1.findViewById(R.id.tile_size);
        size1Text.setText(SizeFormatter.format(0L));

        tile2 = findViewById(R.id.category_doc);
        tile2.setOnClickListener(this);
        ImageView icon2 = tile2.findViewById(R.id.tile_icon);
        icon2.setBackgroundColor(getResources().getColor(R.color.color0138ff));
        ImageView settingsIcon2 = tile2.findViewById(R.id.settings_icon);
        settingsIcon2.setImageResource(R.drawable.ic_category_doc);
        TextView nameText2 = tile2.findViewById(R.id.tile_name);
        nameText2.setText(R.string.category_doc);
        size2Text = tile2.findViewById(R.id.tile_size);
        size2Text.setText(SizeFormatter.format(0L));

        tile3 = findViewById(R.id.category_image);
        tile3.setOnClickListener(this);
        ImageView icon3 = tile3.findViewById(R.id.tile_icon);
        icon3.setBackgroundColor(getResources().getColor(R.color.color0079c4));
        ImageView settingsIcon3 = tile3.findViewById(R.id.settings_icon);
        settingsIcon3.setImageResource(R.drawable.ic_category_image);
        TextView nameText3 = tile3.findViewById(R.id.tile_name);
        nameText3.setText(R.string.category_image);
        size3Text = tile3.findViewById(R.id.tile_size);
        size3Text.setText(SizeFormatter.format(0L));

        tile4 = findViewById(R.id.category_audio);
        tile4.setOnClickListener(this);
        ImageView icon4 = tile4.findViewById(R.id.tile_icon);
        icon4.setBackgroundColor(getResources().getColor(R.color.color31b7ef));
        ImageView settingsIcon4 = tile4.findViewById(R.id.settings_icon);
        settingsIcon4.setImageResource(R.drawable.ic_category_audio);
        TextView nameText4 = tile4.findViewById(R.id.tile_name);
        nameText4.setText(R.string.category_audio);
        size4Text = tile4.findViewById(R.id.tile_size);
        size4Text.setText(SizeFormatter.format(0L));

        tile5 = findViewById(R.id.category_video);
        tile5.setOnClickListener(this);
        ImageView icon5 = tile5.findViewById(R.id.tile_icon);
        icon5.setBackgroundColor(getResources().getColor(R.color.color78c501));
        ImageView settingsIcon5 = tile5.findViewById(R.id.settings_icon);
        settingsIcon5.setImageResource(R.drawable.ic_category_video);
        TextView nameText5 = tile5.findViewById(R.id.tile_name);
        nameText5.setText(R.string.category_video);
        size5Text = tile5.findViewById(R.id.tile_size);
        size5Text.setText(SizeFormatter.format(0L));

        // Animation and result container are toggled by the presenter callbacks below; both are
        // null-checked there.
        animationView = findViewById(R.id.general_animation_view);
        resultView = findViewById(R.id.result_container);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_whatsapp_clean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from a screen launched with one of these two request codes: permission is checked
        // again rather than trusting resultCode, and without it the activity finishes.
        if (requestCode == 1992 || requestCode == 1001) {
            if (PermissionHelper.hasStoragePermission(this)) {
                startLoading();
                EventBus.getDefault().post(new StoragePermissionEvent());
                EventLogger.logEvent3(this, "actual_storage_access_allow");
            } else {
                // A missing permission is logged under the same refusal event as
                // onPermissionsDenied and closes the screen.
                EventLogger.logEvent3(this, "Auth_actual_write_read_storage_refuse");
                finish();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (PermissionHelper.isPermanentlyDenied(this, perms)) {
            // Written only when isPermanentlyDenied returns true.
            PreferenceStore.getInstance().putBoolean("boolean_storage_perm_permanently_denied", true);
        }
        // Either way the refusal is logged and the screen closes, since nothing on it loads
        // without storage access.
        EventLogger.logEvent3(this, "Auth_actual_write_read_storage_refuse");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onBeforeDestroy, so DeleteEvent posts reach onEvent
        // for the activity's whole life.
        EventBus.getDefault().register(this);

        // The presenter must exist before startLoading below, which does nothing while it is null.
        loader = new PipelinePresenter(this);

        // Without permission only a dialog is shown; the scan waits for onPermissionsGranted or
        // onActivityResult to call startLoading.
        if (!PermissionHelper.hasStoragePermission(this)) {
            DialogUtils.showSimplePermissionDialog(this, getString(R.string.home_tile_whatsapp_clean), getString(R.string.permission_required_warning), getString(R.string.ok));
        } else {
            startLoading();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result to PermissionHelper with this activity as its callbacks object.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadingStarted() {
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataReady() {
        if (animationView != null) {
            // Stops the animation before hiding it so it does not keep running while invisible.
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
        }
    }

    /**
     * The lists arrive as profile, image, video, gif, document, audio. junkList1 (profile photos) is
     * not used; junkList2 to junkList6 fill tiles 1 to 5 (gif, document, image, audio, video). A
     * null or empty list leaves that tile's items and size unchanged.
     */
    @Override
    public void onResultsReady(List<WhatsAppBean> junkList1, List<WhatsAppBean> junkList4, List<WhatsAppBean> junkList6,
                               List<WhatsAppBean> junkList2, List<WhatsAppBean> junkList3, List<WhatsAppBean> junkList5) {
        // destroyed comes from the base class; results that arrive after teardown are dropped
        // instead of touching views and lists.
        if (destroyed) {
            return;
        }

        // Each branch replaces the tile's list, adds every item's size to that tile's total and
        // shows the new total; e.g. three gifs of 100, 200 and 300 raise totalSize1 by 600.
        if (junkList2 != null && !junkList2.isEmpty()) {
            items1.clear();
            items1.addAll(junkList2);

            for (FileBean item : junkList2) {
                totalSize1 += item.getSize();
            }
            size1Text.setText(SizeFormatter.format(totalSize1));
        }

        if (junkList3 != null && !junkList3.isEmpty()) {
            items2.clear();
            items2.addAll(junkList3);

            for (FileBean item : junkList3) {
                totalSize2 += item.getSize();
            }
            size2Text.setText(SizeFormatter.format(totalSize2));
        }

        if (junkList4 != null && !junkList4.isEmpty()) {
            items3.clear();
            items3.addAll(junkList4);

            for (FileBean item : junkList4) {
                totalSize3 += item.getSize();
            }
            size3Text.setText(SizeFormatter.format(totalSize3));
        }

        if (junkList5 != null && !junkList5.isEmpty()) {
            items4.clear();
            items4.addAll(junkList5);

            for (FileBean item : junkList5) {
                totalSize4 += item.getSize();
            }
            size4Text.setText(SizeFormatter.format(totalSize4));
        }

        if (junkList6 != null && !junkList6.isEmpty()) {
            items5.clear();
            items5.addAll(junkList6);

            for (FileBean item : junkList6) {
                totalSize5 += item.getSize();
            }
            size5Text.setText(SizeFormatter.format(totalSize5));
        }

        // The result container appears even when every list was null or empty, leaving those tiles
        // as they were.
        if (resultView != null) {
            resultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tile view id picks the number 1 to 5 passed on; the same numbers are what
        // TILE_OF_CATEGORY yields in onEvent and what the detail screen's title switch expects.
        int id = v.getId();
        switch (id) {
            case R.id.category_whatsapp:
                WhatsAppDetailActivity.start(this, 1, items1);
                break;

            case R.id.category_doc:
                WhatsAppDetailActivity.start(this, 2, items2);
                break;

            case R.id.category_image:
                WhatsAppDetailActivity.start(this, 3, items3);
                break;

            case R.id.category_audio:
                WhatsAppDetailActivity.start(this, 4, items4);
                break;

            case R.id.category_video:
                WhatsAppDetailActivity.start(this, 5, items5);
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteEvent event) {
        // Event and bean are both null-checked, so posts without a bean are ignored.
        if (event == null) {
            return;
        }

        WhatsAppBean bean = event.getBean();
        if (bean == null) {
            return;
        }

        // The bean's category is mapped to the tile numbers passed in onClick; profile photos (0)
        // have no tile and are ignored.
        int category = TILE_OF_CATEGORY[bean.getCategory()];
        long size = bean.getSize();
        // Example: a video bean has category 2, TILE_OF_CATEGORY[2] is 5, so it leaves items5 and
        // its size comes off totalSize5.
        switch (category) {
            case 1:
                if (items1.contains(bean)) {
                    // Removal matches by equals, so the posted bean need not be the same object as
                    // the one in the list, only equal to it.
                    items1.remove(bean);
                }
                totalSize1 = totalSize1 - size;
                // List, total and visible text are updated together so the tile matches what
                // onClick would pass on next.
                size1Text.setText(SizeFormatter.format(totalSize1));
                break;

            case 2:
                if (items2.contains(bean)) {
                    items2.remove(bean);
                }
                totalSize2 = totalSize2 - size;
                size2Text.setText(SizeFormatter.format(totalSize2));
                break;

            case 3:
                if (items3.contains(bean)) {
                    items3.remove(bean);
                }
                totalSize3 = totalSize3 - size;
                size3Text.setText(SizeFormatter.format(totalSize3));
                break;

            case 4:
                if (items4.contains(bean)) {
                    items4.remove(bean);
                }
                totalSize4 = totalSize4 - size;
                size4Text.setText(SizeFormatter.format(totalSize4));
                break;

            case 5:
                if (items5.contains(bean)) {
                    items5.remove(bean);
                }
                totalSize5 = totalSize5 - size;
                size5Text.setText(SizeFormatter.format(totalSize5));
                break;

            default:
                break;
        }
    }
}

/*
 * Shows one WhatsApp category's files split across two tabs. start copies the caller's list into a
 * static list and launches the activity with the category number as an extra; onCreate reads that
 * list, sends items with sub-category 0 to a WhatsAppCleanFragment and sub-category 1 to a
 * WhatsAppDocFragment, and wires both into a ViewPager with a sliding tab strip. The static list
 * is emptied again in onBeforeDestroy, so start must run before the activity is created for it to
 * show anything.
 */
package com.velvatra.files.explorer.boost.clean.module.whatsappclean.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.view.tabindicator.SlidingTabLayout;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;
import com.velvatra.files.explorer.boost.clean.ui.adapter2.TabPagerAdapter;
import com.velvatra.files.explorer.boost.clean.ui.fragment.WhatsAppCleanFragment;
import com.velvatra.files.explorer.boost.clean.ui.fragment.WhatsAppDocFragment;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppDetailActivity extends BasePermissionActivity {

    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    // Items handed over by start() and split into tabs in onCreate()
    private static List<WhatsAppBean> sharedItems = new ArrayList<>();
    /**
     * Tile number 1 to 5 from the launching screen; 0 when the extra is missing.
     */
    private int category;
    private SlidingTabLayout tabLayout;

    private CommonTitleView titleView;

    private WhatsAppCleanFragment firstFragment;
    private WhatsAppDocFragment secondFragment;

    /**
     * Falls back to the general WhatsApp-clean title for any category outside 1 to 5, such as the
     * default 0.
     */
    private void updateTitle() {
        String title = getResources().getString(R.string.home_tile_whatsapp_clean);
        switch (category) {
            case 1:
                title = getResources().getString(R.string.category_whatsapp);
                break;

            case 2:
                title = getResources().getString(R.string.category_doc);
                break;

            case 3:
                title = getResources().getString(R.string.category_image);
                break;

            case 4:
                title = getResources().getString(R.string.category_audio);
                break;

            case 5:
                title = getResources().getString(R.string.category_video);
                break;

            default:
                break;
        }

        titleView.setTitle(title);
    }

    public static void start(Context context, int category, List<WhatsAppBean> appItems) {
        // Clearing first means only the latest caller's items are handed over; they go into this
        // separate list, so later changes to the caller's list do not affect this screen.
        sharedItems.clear();
        sharedItems.addAll(appItems);

        Intent intent = new Intent(context, WhatsAppDetailActivity.class);
        intent.putExtra("extra_category", category);
        safeStartActivity(context, intent);
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Empties the hand-over list so this class no longer holds the beans after the screen
        // closes.
        if (sharedItems != null && !sharedItems.isEmpty()) {
            sharedItems.clear();
        }
    }

    @Override
    public void initUi() {
        titleView = findViewById(R.id.title_view);

        viewPager = findViewById(R.id.pager);

        tabLayout = findViewById(R.id.tabs);
        // Tabs use a custom text layout, spread evenly across the strip and get a white indicator.
        tabLayout.setCustomTabView(R.layout.item_function_tab_text, android.R.id.text1);

        tabLayout.setSelectedIndicatorColors(getResources().getColor(com.mopub.mobileads.R.color.white));
        tabLayout.setDistributeEvenly(true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_whatsapp_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            category = intent.getIntExtra("extra_category", 0);
        }

        updateTitle();

        List<WhatsAppBean> datas1 = new ArrayList<>();
        List<WhatsAppBean> datas2 = new ArrayList<>();
        // Sub-category 0 goes to the first tab, 1 to the second; items with any other value appear
        // in neither.
        for (WhatsAppBean item : sharedItems) {
            int subCategory = item.getSubCategory();
            if (subCategory == 0) {
                datas1.add(item);
            } else if (subCategory == 1) {
                datas2.add(item);
            }
        }

        firstFragment = WhatsAppCleanFragment.newInstance(category, datas1);
        secondFragment = WhatsAppDocFragment.newInstance(category, datas2);

        fragments.add(firstFragment);
        fragments.add(secondFragment);

        // The order in fragments fixes tab order: WhatsAppCleanFragment first, WhatsAppDocFragment
        // second.
        viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), fragments));

        tabLayout.setViewPager(viewPager);
    }

    public static void safeStartActivity(Context context, Intent intent) {
        // Logs the call, then starts the activity unless the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}

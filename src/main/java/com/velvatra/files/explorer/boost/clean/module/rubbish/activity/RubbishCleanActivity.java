/*
 * Scans storage for four junk categories (APP_CACHE, AD, RESIDUE, APK) with a JunkCleaner and
 * shows them as a three-level checkable tree: group, item, sub-entry. The selection is then handed
 * to RubbishCleaningActivity. Each category's item callbacks add to a running scanned total under
 * sizeLock. Its finish callback clears that category's scanning flag, merges the results into the
 * tree and refreshes the summary under listLock. Once no flag is set, the clean button and header
 * icon appear. Check toggles push state down the tree and recompute parent states upward, after
 * which the selection and its size are rebuilt for the clean button.
 */
package com.velvatra.files.explorer.boost.clean.module.rubbish.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.adapters.facebook.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.common.utils.junk.JunkCleaner;
import com.common.utils.junk.JunkScanCallback;
import com.common.utils.junk.JunkType;
import com.common.utils.junk.ad.item.AdJunkBean;
import com.common.utils.junk.appcache.item.AppCacheBean;
import com.common.utils.junk.appcache.item.AppCacheDetailBean;
import com.common.utils.junk.base.JunkGroupBean;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;
import com.velvatra.files.explorer.boost.clean.entity.JunkGroupInfo;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.rubbish.adapter.RubbishListAdapter;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.ui.event.StoragePermissionEvent;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonMaskView;
import com.velvatra.files.explorer.boost.clean.view.SuggestView;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import app.util.DensityUtils;
import app.util.EventLogger;
import app.base.util.format.FormattedSize;
import app.base.util.format.SizeFormatter;

public class RubbishCleanActivity extends BasePermissionActivity implements View.OnClickListener, OnItemChildClickListener, AppBarLayout.OnOffsetChangedListener, PermissionHelper.PermissionCallbacks {

    private Toolbar toolbar;
    private AppBarLayout appBar;
    private ImageView iconView;
    private CommonMaskView maskView;
    private View cleanButton;
    private TextView sizeTv;
    private FrameLayout contentLayout;
    private SuggestView suggestView;
    private TextView valueTv;
    private TextView unitTv;
    private TextView suggestTv;
    private TextView statusTv;
    private RecyclerView recyclerView;

    private RubbishListAdapter adapter;
    /**
     * Size of the current selection, recomputed from scratch by collectSelection on every summary
     * refresh; onClick refuses to start cleaning while it is zero or below.
     */
    private long selectedSize;
    /**
     * Rebuilt by collectSelection. It holds whole items, or, for partially checked app-cache
     * items, single-path AppCacheBean copies. It is what onClick hands to the cleaning screen.
     */
    private List<BaseNode> selectedItems = new ArrayList<>();
    /**
     * Running total of every item reported by any category's item callback; it only grows during a
     * scan and feeds the header value and unit.
     */
    private long scannedSize;
    private JunkCleaner scanner;
    /**
     * Guards scannedSize and its display update, so item callbacks from different categories add
     * their sizes one at a time.
     */
    private final Object sizeLock = new Object();
    /**
     * Held by every finish callback, so that merging one category's results into the adapter does
     * not interleave with another category's merge.
     */
    private final Object listLock = new Object();
    /**
     * Each of these four flags is set by its category's start callback and cleared by its finish
     * callback. isScanning ORs them, and applyScanResult finishes the screen once all are false.
     */
    private boolean residueScanning;
    private boolean apkScanning;
    private boolean adScanning;
    private boolean appCacheScanning;
    private AlertDialog dialog;
    /**
     * Holds the timer subscription from startProgress so it can be disposed when a new one starts,
     * when it completes and on destroy.
     */
    private Disposable scanDisposable;
    /**
     * Fixed group nodes built in initGroups; apkGroup is also read by onApkFinished to clear its
     * check before results are merged.
     */
    private JunkGroupInfo appCacheGroup, adGroup, residueGroup, apkGroup;
    /**
     * Backing list handed to the adapter; initGroups must fill it before the adapter is created in
     * initUi.
     */
    private List<BaseNode> groups = new ArrayList<>();
    /**
     * Allows one retry dialog after a storage permission denial; once the user confirms or
     * dismisses it, a further denial finishes the activity instead.
     */
    private boolean showPermissionDialog = true;

    /**
     * Merges one category's finished results into its group node, drops the group if it came out
     * empty, and, after the last category, reveals the clean controls and expands groups.
     */
    private void applyScanResult(JunkType junkType, List<CleanItemBean> itemBeans) {
        // A null result is treated as empty, so the group is still marked as no longer scanning
        // and is then removed below because its size stays 0.
        if (itemBeans == null) {
            itemBeans = new ArrayList<>();
        }
        // Counts positions in adapter data, not in the RecyclerView, so it covers every node in
        // the list, expanded children included.
        int groupIndex = 0;
        for (BaseNode node : adapter.getData()) {
            if (node instanceof JunkGroupInfo) {
                JunkGroupInfo group = (JunkGroupInfo) node;
                if (group.getJunkType() == junkType) {
                    // Group size is the plain sum of item cache sizes. For example, items of 3 MB
                    // and 5 MB give a group size of 8 MB.
                    long groupSize = 0;
                    for (CleanItemBean item : itemBeans) {
                        groupSize += item.getCacheSize();
                    }
                    group.setSize(groupSize);
                    group.setScanning(false);
                    // Each item gets a link to its group, and each sub-entry a link to its item.
                    // onItemChildClick cases 1 and 2 follow these links upward and return early if
                    // they are missing.
                    for (CleanItemBean item : itemBeans) {
                        item.setJunkGroupInfo(group);
                        List<BaseNode> children = item.getChildNode();
                        if (children != null && !children.isEmpty()) {
                            for (BaseNode child : children) {
                                ((JunkGroupBean) child).setParentBean(item);
                            }
                        }
                        group.addSubItem(item);
                    }
                    adapter.notifyItemChanged(groupIndex);
                }
            }
            groupIndex++;
        }

        // Second pass, done with an explicit iterator so the matching group can be removed while
        // iterating without a concurrent modification error.
        Iterator<BaseNode> iterator = adapter.getData().iterator();
        int position = 0;
        while (iterator.hasNext()) {
            BaseNode node = iterator.next();
            if (node instanceof JunkGroupInfo) {
                JunkGroupInfo group = (JunkGroupInfo) node;
                // Only the category just finished is considered; a group whose items summed to
                // zero (or that had none) disappears from the list.
                if (group.getJunkType() == junkType && group.getSize() == 0) {
                    iterator.remove();
                    adapter.notifyItemRemoved(position);
                    // Rebinds every row after the removed one so that their positions are
                    // refreshed.
                    adapter.notifyItemRangeChanged(position, adapter.getData().size() - position - adapter.getHeaderLayoutCount());
                }
            }
            position++;
        }

        // Finish steps below run only for the last category to report, since each finish callback
        // clears its own flag before calling here.
        boolean allScanned = !appCacheScanning && !residueScanning && !adScanning && !apkScanning;
        if (allScanned) {
            iconView.setVisibility(View.VISIBLE);
            cleanButton.setVisibility(View.VISIBLE);
            dismissDialog();
            List<BaseNode> nodes = adapter.getData();
            int headerCount = adapter.getHeaderLayoutCount();
            // Walks from the last adapter position down to the first, offset by the header count.
            // Expanding a group inserts its children after it, so going backwards keeps the
            // positions of groups not yet visited valid.
            for (int i = nodes.size() - 1 + headerCount; i >= headerCount; i--) {
                BaseNode node = nodes.get(i - headerCount);
                if (node instanceof JunkGroupInfo) {
                    JunkGroupInfo group = (JunkGroupInfo) node;
                    // App-cache groups stay collapsed; every other group with children is
                    // expanded.
                    if (group.getJunkType() != JunkType.APP_CACHE) {
                        List<BaseNode> children = group.getChildNode();
                        if (children != null && children.size() > 0) {
                            adapter.expand(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return com.velvatra.files.explorer.boost.clean.R.layout.activity_rubbish_clean;
    }

    /**
     * Skipped entirely while any category is still scanning, so the clean button cannot be enabled
     * on partial results.
     */
    private void updateSummary() {
        if (!isScanning()) {
            collectSelection();
            FormattedSize formatted = SizeFormatter.format(selectedSize);
            // First shows the selected size through the HTML string with one decimal place; the
            // same formatted size goes into the button's tip text.
            statusTv.setText(Html.fromHtml(appContext.getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.junk_selected_html, String.format(Locale.getDefault(), "%.1f", formatted.value), formatted.unit)));
            sizeTv.setText(getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.selected_size, String.format(Locale.getDefault(), "%.1f", formatted.value) + formatted.unit));
            // With nothing selected, the button stops taking clicks and the mask is disabled. The
            // status keeps the "selected" text set just above.
            if (selectedSize <= 0) {
                cleanButton.setClickable(false);
                maskView.setEnabled(false);
                return;
            }
            // A positive selection replaces that status with the finished text and icon, and
            // re-enables the button and its mask animation.
            statusTv.setText(appContext.getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.junk_scan_finished));
            statusTv.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), com.velvatra.files.explorer.boost.clean.R.drawable.ic_junk_status, null), null, null, null);
            statusTv.setCompoundDrawablePadding(6);
            statusTv.setTextColor(getResources().getColor(com.velvatra.files.explorer.boost.clean.R.color.status_text_idle));
            cleanButton.setClickable(true);
            maskView.setEnabled(true);
            maskView.scheduleStart();
        }
    }

    /**
     * Walks the tree: a checked group contributes its size and all its items. In an unchecked
     * group, a checked item contributes its own cache size. For an unchecked item, each checked
     * sub-entry adds its size. Example: unchecked group, item A checked at 10, item B unchecked
     * with sub-entries 2 (checked) and 3 (unchecked) gives selectedSize 12.
     */
    private void collectSelection() {
        selectedSize = 0L;
        selectedItems.clear();
        BaseQuickAdapter adapter = this.adapter;
        // initUi calls updateSummary before the adapter exists, so this early return leaves the
        // selection empty and the size at zero.
        if (adapter == null) {
            return;
        }
        for (BaseNode node : (List<BaseNode>) adapter.getData()) {
            if (!(node instanceof JunkGroupInfo)) {
                continue;
            }
            JunkGroupInfo group = (JunkGroupInfo) node;
            if (group.isChecked()) {
                selectedSize += group.getSize();
                List<BaseNode> children = group.getChildNode();
                if (children != null && !children.isEmpty()) {
                    selectedItems.addAll(children);
                }
            } else {
                List<BaseNode> children = group.getChildNode();
                if (children != null && !children.isEmpty()) {
                    for (BaseNode item : children) {
                        CleanItemBean itemBean = (CleanItemBean) item;
                        if (itemBean.isChecked) {
                            selectedSize += itemBean.getCacheSize();
                            selectedItems.add(itemBean);
                        } else {
                            List<BaseNode> subChildren = itemBean.getChildNode();
                            if (subChildren != null && !subChildren.isEmpty()) {
                                for (BaseNode subItem : subChildren) {
                                    JunkGroupBean subBean = (JunkGroupBean) subItem;
                                    if (subBean.isChecked()) {
                                        selectedSize += subBean.getSize();
                                        // Only app-cache sub-entries are turned into selectable
                                        // items, each as a new AppCacheBean carrying that single
                                        // path, its package and its size.
                                        if (itemBean.getJunkType() == JunkType.APP_CACHE) {
                                            AppCacheDetailBean detailBean = (AppCacheDetailBean) subBean;
                                            AppCacheBean appCacheBean = new AppCacheBean();
                                            List<String> paths = new ArrayList<>();
                                            paths.add(detailBean.getPath());
                                            appCacheBean.setPackageName(detailBean.getPackageName());
                                            appCacheBean.setPaths(paths);
                                            appCacheBean.setCacheSize(subBean.getSize());
                                            selectedItems.add(appCacheBean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the result page's native and full-screen ads ahead.
        NativeAdManager.getInstance().load(this);
        ResultFullAdManager.getInstance().load(this);
        // With storage permission already granted the scan starts at once; otherwise it starts
        // from onPermissionsGranted or onActivityResult.
        if (PermissionHelper.hasStoragePermission(this)) {
            startScan();
        } else {
            requestReadWriteStorage();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the one that first
        // created the activity.
        setIntent(intent);
    }

    /**
     * updateScannedSize and updateSummary run before the adapter is built, giving a zero header
     * and a disabled button. initGroups must run before the adapter is created from groups.
     */
    @Override
    public void initUi() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(com.velvatra.files.explorer.boost.clean.R.string.junk_scan_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.velvatra.files.explorer.boost.clean.R.drawable.ic_back_dark);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iconView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.header_icon);
        cleanButton = findViewById(com.velvatra.files.explorer.boost.clean.R.id.action_button);
        maskView = cleanButton.findViewById(com.velvatra.files.explorer.boost.clean.R.id.mask_view);
        maskView.setRippleColor(Color.argb(16, 41, 70, 210));
        sizeTv = cleanButton.findViewById(com.velvatra.files.explorer.boost.clean.R.id.tip_text);
        cleanButton.setOnClickListener(this);
        contentLayout = findViewById(com.velvatra.files.explorer.boost.clean.R.id.content_layout);
        suggestView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.suggest_view);
        valueTv = suggestView.getValueTv();
        unitTv = suggestView.getUnitTv();
        suggestTv = suggestView.getSuggestTv();
        statusTv = findViewById(com.velvatra.files.explorer.boost.clean.R.id.status_tv);
        TextView titleTextView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.title_text_view);
        updateScannedSize();
        updateSummary();
        initGroups();
        appBar = findViewById(com.velvatra.files.explorer.boost.clean.R.id.app_bar);
        appBar.addOnOffsetChangedListener(this);
        recyclerView = findViewById(com.pubmatic.sdk.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new RubbishListAdapter(groups);
        // Only the group_check view inside rows reports child clicks, which are routed to
        // onItemChildClick.
        adapter.addChildClickViewIds(com.velvatra.files.explorer.boost.clean.R.id.group_check);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Every group starts with size 0 and scanning set, so all four rows show as in progress until
     * their category finishes. The add order fixes the display order.
     */
    private void initGroups() {
        appCacheGroup = new JunkGroupInfo();
        appCacheGroup.setIconId(com.velvatra.files.explorer.boost.clean.R.drawable.ic_group_app_cache);
        appCacheGroup.setName(getString(JunkType.APP_CACHE.getNameResId()));
        appCacheGroup.setSize(0L);
        appCacheGroup.setChecked(JunkType.APP_CACHE.isChecked());
        appCacheGroup.setScanning(true);
        appCacheGroup.setJunkType(JunkType.APP_CACHE);
        // This overrides the default taken from JunkType a few lines above, so the app-cache group
        // always starts unchecked.
        appCacheGroup.setChecked(false);
        adGroup = new JunkGroupInfo();
        adGroup.setIconId(com.velvatra.files.explorer.boost.clean.R.drawable.ic_group_ad);
        adGroup.setName(getString(JunkType.AD.getNameResId()));
        adGroup.setSize(0L);
        adGroup.setChecked(JunkType.AD.isChecked());
        adGroup.setScanning(true);
        adGroup.setJunkType(JunkType.AD);
        residueGroup = new JunkGroupInfo();
        residueGroup.setIconId(com.velvatra.files.explorer.boost.clean.R.drawable.ic_group_residue);
        residueGroup.setName(getString(JunkType.RESIDUE.getNameResId()));
        residueGroup.setSize(0L);
        residueGroup.setChecked(JunkType.RESIDUE.isChecked());
        residueGroup.setScanning(true);
        residueGroup.setJunkType(JunkType.RESIDUE);
        apkGroup = new JunkGroupInfo();
        apkGroup.setIconId(com.velvatra.files.explorer.boost.clean.R.drawable.ic_group_apk);
        apkGroup.setName(getString(JunkType.APK.getNameResId()));
        apkGroup.setSize(0L);
        apkGroup.setChecked(JunkType.APK.isChecked());
        apkGroup.setScanning(true);
        apkGroup.setJunkType(JunkType.APK);
        groups.add(appCacheGroup);
        groups.add(adGroup);
        groups.add(residueGroup);
        groups.add(apkGroup);
    }

    private boolean isScanning() {
        return appCacheScanning || residueScanning || adScanning || apkScanning;
    }

    /**
     * Closes the exit dialog if it is up, used when the scan finishes and back no longer needs
     * confirmation.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void disposeScan() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
    }

    private void showExitDialog() {
        // Kept in dialog so dismissDialog can close it. Confirming leaves the screen, while cancel
        // and dismiss do nothing and keep it open.
        dialog = DialogUtils.showRiskDialog(this, new DialogUtils.JunkDialogListener() {
            @Override
            public void onConfirm(OutOfAppScene scene) {
                finish();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    // Random fake path shown while the short (recently cleaned) progress runs
    private static String buildScanPath() {
        // Builds a root, a folder and then either two file segments or one, each chosen by
        // AppUtils.randomInRange.
        String[] roots = {"./sdcard", "./Internal storage", "./Android", "./data"};
        String[] folders = {"/data", "/media", "/obb", "/obj", "/Downloads", "/Documents", "/Sms", "/cache", "/Podcasts"};
        String[] files = {"/pic", "/ringtones", "/system", "/render", "/contents", "/text", "/music", "/mac", "/movies", "/notify"};
        StringBuilder sb = new StringBuilder();
        if (AppUtils.randomInRange(0, 2) != 0) {
            sb.append(roots[AppUtils.randomInRange(0, 3)])
                    .append(folders[AppUtils.randomInRange(0, 8)])
                    .append(files[AppUtils.randomInRange(0, 9)])
                    .append(files[AppUtils.randomInRange(0, 9)]);
        } else {
            sb.append(roots[AppUtils.randomInRange(0, 3)])
                    .append(folders[AppUtils.randomInRange(0, 8)])
                    .append(files[AppUtils.randomInRange(0, 9)]);
        }
        return sb.toString();
    }

    /**
     * Instead of scanning, cycles the status text for the given time and then moves on. Example:
     * 6000 ms at a 150 ms interval gives 40 ticks, the first at once.
     */
    private void startProgress(int duration) {
        long interval = 150;
        long step = duration / interval;
        Observable.intervalRange(0, step, 0, interval, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Any previous timer is dropped before this one is kept, so only one runs at a
                // time.
                disposeScan();
                scanDisposable = d;
            }

            @Override
            public void onNext(Long l) {
                // intervalRange emits on an RxJava background scheduler by default, so view
                // updates are posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusTv.setText(buildScanPath());
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // The cleaning screen receives four new, empty AdJunkBean items rather than scan
                // results.
                ArrayList<CleanItemBean> itemBeans = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    itemBeans.add(new AdJunkBean());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cleaning screen is launched only while the app is in the foreground
                        // and this activity is resumed; the activity finishes either way.
                        if (FileApplication.getInstance().isForeground() && resumed) {
                            RubbishCleaningActivity.launch(RubbishCleanActivity.this, itemBeans);
                        }
                        finish();
                        disposeScan();
                    }
                });
            }
        });
    }

    private void startScan() {
        // A stored time within the last 120000 ms (two minutes) takes the timed path. Example:
        // last run 90 s ago gives 90000 < 120000, so 6 s of progress. The default 0 means never,
        // which always does a real scan.
        long lastTime = PreferenceStore.getInstance().getLong("last_junk_time", 0L);
        if (System.currentTimeMillis() - lastTime < 120000) {
            startProgress(6000);
            return;
        }
        // A fresh JunkCleaner is kept in scanner so onBeforeDestroy can cancel it.
        scanner = new JunkCleaner(this);
        scanner.start(new ScanCallback());
    }

    /**
     * Shows the running total in the header and also in the button tip text. Scan callbacks call
     * this under sizeLock.
     */
    private void updateScannedSize() {
        FormattedSize formatted = SizeFormatter.format(scannedSize);
        suggestView.setValue(formatted.value);
        suggestView.setUnit(formatted.unit);
        sizeTv.setText(getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.selected_size, String.format(Locale.getDefault(), "%.1f", formatted.value) + formatted.unit));
    }

    /**
     * Posts StoragePermissionEvent on the default EventBus for any other subscribers, then starts
     * the scan.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventLogger.logEvent(getApplicationContext(), "actual_storage_access_allow");
        EventBus.getDefault().post(new StoragePermissionEvent());
        startScan();
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Cancels the scanner and disposes the timer so no scan or progress callback keeps driving
        // this screen after destroy.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            selectedItems.clear();
        }
        if (scanner != null) {
            scanner.cancel();
        }
        // appBar is set in initUi, which this removal relies on having run.
        appBar.removeOnOffsetChangedListener(this);
        disposeScan();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When the permanent-denial check passes, the denial is recorded as permanent in preferences.
        if (PermissionHelper.isPermanentlyDenied(this, perms)) {
            PreferenceStore.getInstance().putBoolean("boolean_storage_perm_permanently_denied", true);
        }
        EventLogger.logEvent(getApplicationContext(), "Auth_actual_write_read_storage_refuse");
        // The first denial offers a retry; confirming asks again, cancelling finishes, and
        // confirming or dismissing uses up the single retry.
        if (showPermissionDialog) {
            DialogUtils.showJunkDialog(this, new DialogUtils.JunkDialogListener() {
                @Override
                public void onConfirm(OutOfAppScene scene) {
                    showPermissionDialog = false;
                    requestReadWriteStorage();
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onDismiss() {
                    showPermissionDialog = false;
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handled. On return, permission is re-checked: granted
        // follows the same path as onPermissionsGranted, otherwise the same retry-or-finish logic
        // as a denial.
        if (requestCode == 1992 || requestCode == 1001) {
            if (PermissionHelper.hasStoragePermission(this)) {
                EventLogger.logEvent(getApplicationContext(), "actual_storage_access_allow");
                EventBus.getDefault().post(new StoragePermissionEvent());
                startScan();
            } else if (showPermissionDialog) {
                DialogUtils.showJunkDialog(this, new DialogUtils.JunkDialogListener() {
                    @Override
                    public void onConfirm(OutOfAppScene scene) {
                        showPermissionDialog = false;
                        requestReadWriteStorage();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onDismiss() {
                        showPermissionDialog = false;
                    }
                });
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the clean button is INVISIBLE, back asks for confirmation through the exit dialog;
        // in any other state it behaves normally.
        if (cleanButton != null && cleanButton.getVisibility() == View.INVISIBLE) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.velvatra.files.explorer.boost.clean.R.id.action_button) {
            // Needs both a non-empty selection and a positive size, both rebuilt by
            // collectSelection after the scan ends.
            if (selectedItems.size() <= 0 || selectedSize <= 0) {
                return;
            }
            ArrayList<CleanItemBean> itemBeans = new ArrayList<>();
            // Every selected node is cast to CleanItemBean, which covers both whole items and the
            // AppCacheBean copies made by collectSelection.
            for (BaseNode node : selectedItems) {
                itemBeans.add((CleanItemBean) node);
            }
            RubbishCleaningActivity.launch(this, itemBeans);
            // Records that the clean button was used, then this screen closes once the cleaning
            // screen has been launched.
            PreferenceStore.getInstance().putBoolean("boolean_junk_btn_clicked", true);
            finish();
        } else if (v.getId() == com.velvatra.files.explorer.boost.clean.R.id.back_layout) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Handles a check toggle. View type 0 is cast to a group, 1 to an item, 2 to a sub-entry.
     * position indexes adapter data, and fullPosition adds the header count to get the
     * RecyclerView row.
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        BaseNode node = this.adapter.getItem(position);
        int headerCount = adapter.getHeaderLayoutCount();
        int fullPosition = position + headerCount;
        int itemType = adapter.getItemViewType(fullPosition);
        switch (itemType) {
            case 0:
                JunkGroupInfo group = (JunkGroupInfo) node;
                if (group == null) {
                    return;
                }
                // The new group state is copied to every item and sub-entry below it. Only rows
                // that are actually on screen, because their parents are expanded, are rebound.
                boolean checked = !group.isChecked();
                group.setChecked(checked);
                this.adapter.notifyItemChanged(fullPosition, group);
                List<BaseNode> children = group.getChildNode();
                if (children != null && !children.isEmpty()) {
                    int childIndex = 0;
                    for (BaseNode item : children) {
                        CleanItemBean itemBean = (CleanItemBean) item;
                        itemBean.isChecked = checked;
                        if (group.isExpanded()) {
                            // Row offsets assume children follow their parent directly. Example:
                            // group at row 0, item A expanded with two sub-entries, then item B. A
                            // is at 1, its sub-entries at 2 and 3, and childIndex then becomes 3,
                            // so B is at 4.
                            RubbishCleanActivity.this.adapter.notifyItemChanged(fullPosition + childIndex + 1, itemBean);
                        }
                        List<BaseNode> subChildren = itemBean.getChildNode();
                        if (subChildren != null && !subChildren.isEmpty()) {
                            int subIndex = 0;
                            for (BaseNode subNode : subChildren) {
                                JunkGroupBean subBean = (JunkGroupBean) subNode;
                                subBean.setChecked(checked);
                                if (group.isExpanded() && itemBean.isExpanded()) {
                                    RubbishCleanActivity.this.adapter.notifyItemChanged(fullPosition + childIndex + subIndex + 2, subBean);
                                }
                                subIndex++;
                            }
                            if (itemBean.isExpanded()) {
                                childIndex += subIndex;
                            }
                        }
                        childIndex++;
                    }
                }
                updateSummary();
                break;
            case 1:
                CleanItemBean itemBean = (CleanItemBean) node;
                if (itemBean == null) {
                    return;
                }
                JunkGroupInfo groupInfo = itemBean.getJunkGroupInfo();
                if (groupInfo == null) {
                    return;
                }
                // Toggling an item sets all of its sub-entries the same way. Those rows, if
                // expanded, sit right after it at fullPosition + subIndex + 1.
                itemBean.isChecked = !itemBean.isChecked;
                this.adapter.notifyItemChanged(fullPosition, itemBean);
                List<BaseNode> subChildren = itemBean.getChildNode();
                if (subChildren != null && !subChildren.isEmpty()) {
                    int subIndex = 0;
                    for (BaseNode subNode : subChildren) {
                        JunkGroupBean subBean = (JunkGroupBean) subNode;
                        subBean.setChecked(itemBean.isChecked);
                        if (itemBean.isExpanded()) {
                            RubbishCleanActivity.this.adapter.notifyItemChanged(fullPosition + subIndex + 1, subBean);
                        }
                        subIndex++;
                    }
                }
                List<BaseNode> parentChildren = groupInfo.getChildNode();
                if (parentChildren != null && !parentChildren.isEmpty()) {
                    // The group becomes checked only if every item in it is now checked, and
                    // unchecked as soon as any one is not.
                    boolean allChecked = true;
                    for (BaseNode parentNode : parentChildren) {
                        if (!((CleanItemBean) parentNode).isChecked) {
                            allChecked = false;
                            break;
                        }
                    }
                    groupInfo.setChecked(allChecked);
                    // The group's row is found by its index in adapter data plus the header count.
                    int parentPosition = this.adapter.getData().indexOf(groupInfo) + headerCount;
                    this.adapter.notifyItemChanged(parentPosition, groupInfo);
                }
                updateSummary();
                break;
            case 2:
                JunkGroupBean groupBean = (JunkGroupBean) node;
                if (groupBean == null) {
                    return;
                }
                CleanItemBean parentBean = groupBean.getParentBean();
                if (parentBean == null) {
                    return;
                }
                JunkGroupInfo groupInfoNode = parentBean.getJunkGroupInfo();
                if (groupInfoNode == null) {
                    return;
                }
                // Toggling a sub-entry recomputes its item (checked only if every sub-entry is)
                // and then its group (checked only if every item is), rebinding both rows.
                groupBean.setChecked(!groupBean.isChecked());
                this.adapter.notifyItemChanged(fullPosition, groupBean);
                List<BaseNode> beanChildren = parentBean.getChildNode();
                if (beanChildren != null && !beanChildren.isEmpty()) {
                    boolean allChecked = true;
                    for (BaseNode beanNode : beanChildren) {
                        if (!((JunkGroupBean) beanNode).isChecked()) {
                            allChecked = false;
                            break;
                        }
                    }
                    parentBean.isChecked = allChecked;
                    int parentPosition = this.adapter.getData().indexOf(parentBean) + headerCount;
                    this.adapter.notifyItemChanged(parentPosition, parentBean);
                }
                List<BaseNode> groupChildren = groupInfoNode.getChildNode();
                if (groupChildren != null && !groupChildren.isEmpty()) {
                    boolean allChecked = true;
                    for (BaseNode groupNode : groupChildren) {
                        if (!((CleanItemBean) groupNode).isChecked) {
                            allChecked = false;
                            break;
                        }
                    }
                    groupInfoNode.setChecked(allChecked);
                    int groupPosition = this.adapter.getData().indexOf(groupInfoNode) + headerCount;
                    this.adapter.notifyItemChanged(groupPosition, groupInfoNode);
                }
                updateSummary();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float totalRange = totalScrollRange - DensityUtils.dpToPx(this, 56.0f);
        float progress = 1.0f - ((Math.abs(verticalOffset) * 1.0f) / totalRange);
        if (progress < 0) {
            progress = 0.0f;
        }
        float offset = (1.0f - progress) * 90.0f;
        unitTv.setTranslationX(150.0f * (progress - 1.0f));
        suggestTv.setTranslationX(120.0f * (progress - 1.0f));
        valueTv.setTranslationY(offset);
        valueTv.setScaleX(0.75f * progress + 0.25f);
        valueTv.setScaleY(0.75f * progress + 0.25f);
        valueTv.setAlpha(progress);
        unitTv.setAlpha(progress);
        suggestTv.setAlpha(progress);
        contentLayout.setAlpha(progress);
        // Toolbar elevation is only set on Lollipop and later, where View.setElevation exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The toolbar gets a 4dp shadow only when the bar is fully collapsed, and none otherwise.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            toolbar.setElevation(DensityUtils.dpToPx(this, 4.0f));
        } else {
            toolbar.setElevation(0);
        }
    }

    /**
     * Each category follows the same pattern: start sets its flag, each item adds to the scanned
     * total, and finish clears the flag, merges the results and refreshes the summary. After
     * destroy, item and finish callbacks stop touching the screen.
     */
    private class ScanCallback extends JunkScanCallback {

        @Override
        public void onAppCacheStart() {
            super.onAppCacheStart();
            appCacheScanning = true;
        }

        @Override
        public void onAppCacheStatus(String packageName) {
            // Shows the package currently being checked for app cache in the status line.
            statusTv.setText(packageName);
        }

        @Override
        public void onAppCacheItem(CleanItemBean itemBean) {
            super.onAppCacheItem(itemBean);
            if (destroyed) {
                return;
            }
            synchronized (sizeLock) {
                scannedSize += itemBean.getCacheSize();
                updateScannedSize();
            }
        }

        @Override
        public void onAppCacheFinished(List<CleanItemBean> itemBeans) {
            super.onAppCacheFinished(itemBeans);
            if (destroyed) {
                return;
            }
            synchronized (listLock) {
                // The flag must be cleared before applyScanResult, which checks all four flags to
                // decide whether this was the last category.
                appCacheScanning = false;
                applyScanResult(JunkType.APP_CACHE, itemBeans);
                updateSummary();
            }
        }

        @Override
        public void onResidueStart() {
            super.onResidueStart();
            residueScanning = true;
        }

        @Override
        public void onResidueStatus(String path) {
            // Shows the path currently being checked for residue in the status line.
            statusTv.setText(path);
        }

        @Override
        public void onResidueItem(CleanItemBean itemBean) {
            super.onResidueItem(itemBean);
            if (destroyed) {
                return;
            }
            synchronized (sizeLock) {
                scannedSize += itemBean.getCacheSize();
                updateScannedSize();
            }
        }

        @Override
        public void onResidueFinished(List<CleanItemBean> itemBeans) {
            super.onResidueFinished(itemBeans);
            if (destroyed) {
                return;
            }
            synchronized (listLock) {
                residueScanning = false;
                applyScanResult(JunkType.RESIDUE, itemBeans);
                updateSummary();
            }
        }

        @Override
        public void onAdStart() {
            super.onAdStart();
            adScanning = true;
        }

        @Override
        public void onAdItem(CleanItemBean itemBean) {
            super.onAdItem(itemBean);
            if (destroyed) {
                return;
            }
            synchronized (sizeLock) {
                scannedSize += itemBean.getCacheSize();
                updateScannedSize();
            }
        }

        @Override
        public void onAdFinished(List<CleanItemBean> itemBeans) {
            super.onAdFinished(itemBeans);
            if (destroyed) {
                return;
            }
            synchronized (listLock) {
                adScanning = false;
                applyScanResult(JunkType.AD, itemBeans);
                updateSummary();
            }
        }

        @Override
        public void onApkStart() {
            super.onApkStart();
            apkScanning = true;
        }

        @Override
        public void onApkStatus(String packageName) {
            statusTv.setText(packageName);
        }

        @Override
        public void onApkItem(CleanItemBean itemBean) {
            super.onApkItem(itemBean);
            if (destroyed) {
                return;
            }
            synchronized (sizeLock) {
                scannedSize += itemBean.getCacheSize();
                updateScannedSize();
            }
        }

        @Override
        public void onApkFinished(List<CleanItemBean> itemBeans, List<CleanItemBean> updateApkBeans, List<CleanItemBean> uninstalledApkBeans) {
            super.onApkFinished(itemBeans, updateApkBeans, uninstalledApkBeans);
            if (destroyed) {
                return;
            }
            synchronized (listLock) {
                apkScanning = false;
                // If any APK item comes in unchecked, the APK group is unchecked before merging,
                // so it is not shown as fully selected. The other two lists passed in are not used
                // here.
                for (CleanItemBean itemBean : itemBeans) {
                    if (!itemBean.isChecked) {
                        apkGroup.setChecked(false);
                        break;
                    }
                }
                applyScanResult(JunkType.APK, itemBeans);
                updateSummary();
            }
        }
    }
}

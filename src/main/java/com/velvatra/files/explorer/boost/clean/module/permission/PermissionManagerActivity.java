/*
 * Lists user apps that request at least one sensitive permission. onCreate starts AppListLoader,
 * whose callbacks show and hide the loading animation and progress text. onDataLoaded clears the
 * lists and calls loadApps, which reads each package's requested permissions in parallel on IO
 * threads. On the main thread it then sorts apps into user and system lists, and on completion it
 * sorts both and gives the user apps to the adapter. Tapping a row opens AppDetailActivity with
 * request 1002, and result 11 removes the uninstalled app's row. onBeforeDestroy clears the lists,
 * destroys the loader, disposes the load and removes handler messages.
 */
package com.velvatra.files.explorer.boost.clean.module.permission;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.module.appmgr.AppManagerActivity;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.AppListListener;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.AppListLoader;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.AppScanner;
import com.velvatra.files.explorer.boost.clean.module.permission.adapter.AppPermissionAdapter;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import lib.common.widget.adapter.AppListAdapter;
import app.util.EventLogger;
import app.core.util.pkg.PackageFilter;

/**
 * 权限管理页面
 * @see BasePermissionActivity
 */
public class PermissionManagerActivity extends BasePermissionActivity
        implements View.OnClickListener, AppListAdapter.ItemClickListener,
        AppListListener {
    private AppPermissionAdapter listAdapter;
    private RecyclerView recyclerView;
    private LottieAnimationView loadingView;
    /**
     * Both lists are appended to only by loadApps' main-thread subscriber. Only userApps ever
     * reaches the adapter.
     */
    private List<AppInfo> userApps = new ArrayList<>();
    private List<AppInfo> systemApps = new ArrayList<>();
    /**
     * Kept so a new load or teardown can cancel the load in progress.
     */
    private Disposable disposable;
    private TextView statusText;
    private AppScanner scanTask;
    private AppComparator sorter = new AppComparator();
    /**
     * Static, so it is shared by all instances. AppComparator copies it when constructed.
     */
    private static int sortMode = 0;
    private View emptyView;
    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
     */
    private UsageHandler usageHandler  = new UsageHandler(this);

    private void loadApps(List<AppInfo> data) {
        // Disposing the previous load first stops two loads from appending into the same lists.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = Flowable.fromIterable(data)
                .parallel()
                .runOn(Schedulers.io())
                .map(new Function<AppInfo, AppInfo>() {
                    @Override
                    public AppInfo apply(AppInfo appInfo) throws Exception {
                        return loadPermissions(appInfo);
                    }
                })
                .sequential()
                // An error ends the load as a completion does, so the apps collected so far show.
                .onErrorResumeNext(Flowable.<AppInfo>empty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppInfo>() {
                    @Override
                    public void accept(AppInfo appInfo) throws Exception {
                        if (appInfo != null) {
                            // Drops excluded packages and apps with no sensitive permission. This
                            // includes apps whose package lookup failed, because they get an empty
                            // set.
                            if (!PackageFilter.isFiltered(appInfo.getPackName())
                                    &&  appInfo.getPermissionSet() != null && appInfo.getPermissionSet().size() >= 1) {
                                if (appInfo.isUserApp()) {
                                    userApps.add(appInfo);
                                } else {
                                    systemApps.add(appInfo);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion is the only point where the adapter receives loaded data. A
                        // new list is built from userApps rather than passing the field itself.
                        Collections.sort(userApps,sorter);
                        Collections.sort(systemApps,sorter);
                        List<AppInfo> list = new ArrayList<>();
                        list.addAll(userApps);
                        listAdapter.setData(list);
                    }
                });
    }

    @Override
    public void onItemClick(int position, Object item) {
        if (item instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) item;
            Bundle b = new Bundle();
            b.putSerializable("app_info", appInfo);
            // Copied to an ArrayList because the bundle stores string array lists.
            // AppDetailActivity reads it back under the same key.
            ArrayList<String> permissionSet = new ArrayList<>(appInfo.getPermissionSet());
            b.putStringArrayList("extra_permissions", permissionSet);
            Intent intent = new Intent(this, AppDetailActivity.class);
            intent.putExtra("app_info_bundle", b);
            // onActivityResult matches 1002 when the detail screen returns.
            startActivityForResult(intent, 1002);
        }
    }

    /**
     * Runs on an IO thread and fills in the same AppInfo it returns. It counts every requested
     * permission whose name contains "android.permission" and collects the ones that are keys of
     * SensitivePermissions.permissionGroups. For example, CAMERA, INTERNET and a non-android
     * permission give a count of 2, and the set holds CAMERA if only CAMERA is a key. An unknown
     * package leaves a count of 0 and an empty set.
     */
    private AppInfo loadPermissions(AppInfo appItem) {
        int normalCount = 0;
        HashSet<String> set = new HashSet<>();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(appItem.getPackName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    if (permission.contains("android.permission")) {
                        normalCount++;
                        if (SensitivePermissions.permissionGroups.containsKey(permission)) {
                            //权限组 选出有成员有敏感的权限
                            set.add(permission);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //敏感权限
        appItem.setPermissionSet(set);
        //普通权限
        appItem.setNormalPermissionCount(normalCount);
        return appItem;
    }

    private void reloadApps(List<AppInfo> data) {
        // Cleared first because loadApps only appends.
        systemApps.clear();
        userApps.clear();
        loadApps(data);
    }

    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        // Skips inflating the empty page once the activity is finishing.
        if (!isFinishing()) {
            if (emptyView == null) {
                ViewStub emptyStub = findViewById(R.id.empty_stub);
                emptyView = emptyStub.inflate();
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
        if (statusText != null) {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_permissions_list;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (userApps != null && !userApps.isEmpty()) {
            userApps.clear();
        }
        if (systemApps != null && !systemApps.isEmpty()) {
            systemApps.clear();
        }
        if (scanTask != null) {
            scanTask.destroy();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Removing pending messages keeps UsageHandler from opening a screen after teardown.
        usageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initUi() {
        CommonTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(getResources().getString(R.string.permission));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        listAdapter = new AppPermissionAdapter(this);
        listAdapter.setItemClickListener(this);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setData(userApps);
        loadingView = findViewById(R.id.scan_animation_view);
        statusText = findViewById(R.id.tv_small_title);
    }

    @Override
    public void onDataLoaded(List<AppInfo> data) {
        // Results that arrive after the destroyed flag is set are ignored.
        if (destroyed) {
            return;
        }
        if (data == null || data.isEmpty()) {
            showEmptyView();
        } else {
            reloadApps(data);
        }
    }

    @Override
    public void onProgress(int progress, int total) {
        // For example, progress 3 of 10 is passed as "3/10" into the scan_progress string.
        statusText.setText(getResources().getString(R.string.scan_progress, progress + "/" + total));
    }

    @Override
    public void onLoadStart() {
        showLoading();
    }

    @Override
    public void onLoadFinish() {
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // 11 is what AppDetailActivity returns after a confirmed uninstall, with pkg_name in
            // the data. If the package appears more than once, the loop keeps the last match.
            if (resultCode == 11) {
                String pkgName = data.getStringExtra("pkg_name");
                if (listAdapter != null && !listAdapter.getData().isEmpty()) {
                    AppInfo target = null;
                    for (AppInfo appInfo : listAdapter.getData()) {
                        if (TextUtils.equals(pkgName, appInfo.getPackName())) {
                            target = appInfo;
                        }
                    }
                    if (target != null) {
                        listAdapter.removeItem(target);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanTask = new AppListLoader(this);
        scanTask.start(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 给有敏感权限的app排序用
     */
    private class AppComparator implements Comparator<AppInfo> {
        /**
         * Copied from the static mode when the comparator is constructed.
         */
        private int sortMode;

        public AppComparator() {
            this.sortMode = PermissionManagerActivity.sortMode;
        }

        /**
         * 名字为空时取默认值
         */
        private String firstNonEmpty(String a, String b) {
            return TextUtils.isEmpty(a) ? b : a;
        }

        @Override
        public int compare(AppInfo lhs, AppInfo rhs) {
            // Compares by name while the copied mode still equals the static mode. Otherwise it
            // compares by package size.
            if (sortMode == PermissionManagerActivity.sortMode) {
                return compareByName(lhs, rhs);
            }else {
                return compareBySize(lhs, rhs);
            }
        }

        /**
         * 名字排序
         */
        public int compareByName(AppInfo lhs, AppInfo rhs) {
            String label1 = lhs.getAppName();
            String label2 = rhs.getAppName();
            // Null or empty names become "" and so sort first. String.compareTo is case-sensitive,
            // so uppercase names come before lowercase ones.
            return firstNonEmpty(label1, "").compareTo(firstNonEmpty(label2, ""));
        }

        /**
         * 安装包大小排序
         */
        public int compareBySize(AppInfo lhs, AppInfo rhs) {
            // Larger packages come first; equal sizes compare as 0.
            if (lhs.getPkgSize() > rhs.getPkgSize()) {
                return -1;
            } else if (lhs.getPkgSize() < rhs.getPkgSize()) {
                return 1;
            }
            return 0;
        }
    }

    private static class UsageHandler extends Handler {
        private WeakReference<PermissionManagerActivity> activityRef;

        public UsageHandler(PermissionManagerActivity activity) {
            activityRef = new WeakReference<PermissionManagerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PermissionManagerActivity activity = activityRef.get();
            // Ignores messages once the activity is gone or finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // For message 1000, when usage access has been granted it logs the event, drops any
            // other pending 1000 messages and opens AppManagerActivity with the usage-access
            // request extra. Without access, this handler does nothing.
            if (msg.what == 1000) {
                boolean hasUsage = AppUtils.hasUsageAccess(activity);
                if (hasUsage) {
                    EventLogger.logEvent(activity, "Auth_actual_usage_access_open");
                    removeMessages(1000);
                    Intent i = new Intent(activity,AppManagerActivity.class);
                    i.putExtra("com.velvatra.files.explorer.boost.clean.extra.REQUEST_USAGE_ACCESS_PERMISSION", true);
                    activity.startActivity(i);
                }
            }
        }
    }
}

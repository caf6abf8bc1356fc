/*
 * Shows one app's sensitive permissions, using the AppInfo and permission list passed in the
 * launching intent's bundle. Permissions are reduced to one per sensitive group and handed to
 * PermissionGroupAdapter, under a header with the app icon, name, install date and permission
 * count. One button asks to uninstall the app and the other opens the system app-details screen.
 * When the screen resumes after an uninstall request and the package is gone, it returns result
 * code 11 with the package name. onCreate needs initUi to have already set titleView and
 * recyclerView.
 */
package com.velvatra.files.explorer.boost.clean.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.common.glide.AppIconModel;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.module.permission.adapter.PermissionGroupAdapter;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;

import java.util.ArrayList;
import java.util.HashSet;

import app.util.AppUtil;
import app.util.DateUtils;

/**
 * 单个app的权限详情
 * @see BasePermissionActivity
 */
public class AppDetailActivity extends BasePermissionActivity implements View.OnClickListener {

    private CommonTitleView titleView;
    private PermissionGroupAdapter adapter;
    private RecyclerView recyclerView;
    private AppInfo appInfo;
    private View headerView;
    private View emptyView;
    /**
     * Set only after the uninstall request is sent. onResume checks the package once on return and
     * clears the flag if the app is still installed.
     */
    boolean openedSettings = false;

    /**
     * 图标，名字
     */
    private void initHeader() {
        // Inflated without a parent because the adapter, not this layout, places it as the list
        // header.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_app_details_header, null);
        ImageView appIcon = headerView.findViewById(R.id.item_app_icon);
        Glide.with(FileApplication.getInstance()).load(new AppIconModel(appInfo.getPackName())).into(appIcon);

        TextView appName = headerView.findViewById(R.id.item_app_tv_name);
        appName.setText(appInfo.getAppName());
        TextView tvInstallTime = headerView.findViewById(R.id.item_app_tv_time);
        // The installed label, a space, then the install time formatted as year-month-day.
        String installTimeStr = String.format("%s %s",getResources()
                .getString(R.string.installed), DateUtils.formatTime(appInfo.getInstallTime(),"yyyy-MM-dd"));
        tvInstallTime.setText(installTimeStr);
        TextView appVisitDetail = headerView.findViewById(R.id.item_app_tv_visit_detail);
        // Shows the number of requested permissions whose names contain "android.permission", as
        // counted by PermissionManagerActivity.loadPermissions. It is not the sensitive-group
        // count.
        appVisitDetail.setText(String.valueOf(appInfo.getNormalPermissionCount()));
    }

    /**
     * 打开指定包名的详情
     */
    public static void openAppDetails(Context mContext,String pkgName){
        final int apiLevel = Build.VERSION.SDK_INT;
        Intent intent = new Intent();
        // API 9 and above use the public app-details settings action with a package URI. Older
        // levels name the settings component directly, and the extra's key differs between level 8
        // and earlier.
        if (apiLevel >= 9) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", pkgName, null));
        } else {
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, pkgName);
        }
        // These flags keep the settings screen out of history and recents and open it without a
        // transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Starting an activity from a non-Activity context requires NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any exception from the launch is caught and ignored, so callers get no signal when
        // nothing handles the intent.
        try {
            mContext.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * 展示空页面
     */
    private void showEmptyView() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (emptyView == null) {
            ViewStub emptyStub = findViewById(R.id.empty_stub);
            emptyView = emptyStub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);

        ImageView imageView = emptyView.findViewById(R.id.item_app_icon);
        imageView.setImageResource(R.drawable.ic_empty_page_search);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_permission_detail;
    }

    @Override
    public void initUi() {
        titleView = findViewById(R.id.title_view);
        titleView.setBackgroundColor(getResources().getColor(R.color.color_new_primary));
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        TextView btnDisable = findViewById(R.id.btn_disable);
        btnDisable.setOnClickListener(this);
        TextView btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_disable:
                // The flag tells onResume to check whether the package was actually removed once
                // the user comes back.
                AppUtil.uninstallApp(this,appInfo.getPackName());
                openedSettings = true;
                break;
            case R.id.btn_open:
                openAppDetails(this, appInfo.getPackName());
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("app_info_bundle");
            appInfo = (AppInfo) bundle.getSerializable("app_info");
            permissions = bundle.getStringArrayList("extra_permissions");
        }
        // If either value is missing, the screen closes without building the list.
        if (appInfo == null || permissions == null) {
            finish();
        }else {
            // Keeps only the first permission seen in each group. For example, two permissions
            // mapping to the same group produce one row, keyed by the first of them.
            HashSet<SensitivePermissions.PermissionGroup> set = new HashSet<>();
            ArrayList<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                SensitivePermissions.PermissionGroup group = SensitivePermissions.permissionGroups.get(permission);
                if (!set.contains(group)) {
                    set.add(group);
                    permissionList.add(permission);
                }
            }
            titleView.setTitle(appInfo.getAppName());
            adapter = new PermissionGroupAdapter(this);
            // The group count is the size after removing duplicates, not the raw permission count.
            adapter.setGroupCount(permissionList.size());
            recyclerView.setAdapter(adapter);
            initHeader();
            adapter.setHeaderView(headerView);
            if (!permissionList.isEmpty()){
                adapter.getData().clear();
                adapter.setData(permissionList);
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openedSettings) {
            // PermissionManagerActivity matches result 11 with pkg_name for request 1002 and
            // removes that app's row.
            if (!AppUtil.isPackageInstalled(this,appInfo.getPackName())) {
                setResult(11,new Intent()
                        .putExtra("pkg_name",appInfo.getPackName()));
                finish();
            }else {
                openedSettings = false;
            }
        }
    }
}

/*
 * Adapts BasePermissionActivity's hooks to other names. getLayoutResId, initUi and
 * onPermissionGranted forward to getLayoutId, initView and onPermissionsGranted, which subclasses
 * override. The defaults do nothing, and the default layout id is 0.
 */
package com.velvatra.files.explorer.boost.clean.superclass;

import android.app.Activity;

import java.util.List;

/**
 * BasePermissionActivity for screens that name their layout and setup getLayoutId/initView and
 * take grants in onPermissionsGranted.
 */
public abstract class BaseActivity extends BasePermissionActivity {

    public static boolean isActivityGone(Activity activity) {
        return BaseFragment.isActivityGone(activity);
    }

    public int getLayoutId() {
        return 0;
    }

    public void initView() {
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    public void initUi() {
        initView();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        onPermissionsGranted(requestCode, perms);
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }
}

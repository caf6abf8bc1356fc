/*
 * Fragment base that requests storage access and sends every outcome to the subclass hooks,
 * analytics events and the host activity. Runtime permission results go through PermissionHelper
 * into onPermissionsGranted or onPermissionsDenied. Returns from a screen with code 1992 or 1001
 * re-check the real storage state instead. A grant or denial is forwarded to a
 * BasePermissionActivity host with request code 1001; hosts of any other type only get the
 * subclass hook call.
 */
package com.velvatra.files.explorer.boost.clean.superclass;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvatra.files.explorer.boost.clean.permission.PermissionGroups;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.EventLogger;

public abstract class BaseStoragePermissionFragment extends BaseFragment implements PermissionHelper.PermissionCallbacks {

    protected abstract void onStoragePermissionGranted();

    protected abstract void onStoragePermissionDenied();

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only request code 1001 is handled; results for any other code are ignored.
        if (requestCode == 1001) {
            EventLogger.logEvent3(hostActivity, "actual_storage_access_allow");
            onStoragePermissionGranted();
            if (hostActivity instanceof BasePermissionActivity) {
                ((BasePermissionActivity) hostActivity).onPermissionGranted(1001, perms);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1001) {
            EventLogger.logEvent3(hostActivity, "Auth_actual_write_read_storage_refuse");
            // The stored flag is set only when the permanent-denial check returns true, and it is never
            // cleared in this class.
            if (PermissionHelper.isPermanentlyDeniedSupportFragment(this, perms)) {
                // The flag is written after the refuse event is logged and before the subclass
                // hook runs.
                PreferenceStore.getInstance().putBoolean("boolean_storage_perm_permanently_denied", true);
            }
            onStoragePermissionDenied();
            if (hostActivity instanceof BasePermissionActivity) {
                ((BasePermissionActivity) hostActivity).onPermissionDenied(1001, perms);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes trigger a fresh permission check. resultCode and data are not consulted,
        // because settings screens do not report the grant.
        if (requestCode == 1992 || requestCode == 1001) {
            onStorageGranted();
        }
    }

    private void onStorageGranted() {
        // A failed check here only logs the refuse event. It neither calls
        // onStoragePermissionDenied nor notifies the host.
        if (PermissionHelper.hasStoragePermission(hostActivity)) {
            EventLogger.logEvent3(hostActivity, "actual_storage_access_allow");
            onStoragePermissionGranted();
            if (hostActivity instanceof BasePermissionActivity) {
                // No grant list comes with an activity result, so the host receives the full
                // STORAGE_PERMISSIONS group as a mutable list.
                List<String> granted = new ArrayList(Arrays.asList(PermissionGroups.STORAGE_PERMISSIONS));
                ((BasePermissionActivity) hostActivity).onPermissionGranted(1001, granted);
            }
        } else {
            EventLogger.logEvent3(hostActivity, "Auth_actual_write_read_storage_refuse");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this as the PermissionCallbacks receiver, which connects the raw system results
        // to the handlers above.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    protected void showStoragePermissionRequest() {
        // The request is started first and the show event is logged after it.
        PermissionHelper.requestStoragePermission(this);
        EventLogger.logEvent3(hostActivity, "Auth_actual_write_read_storage_show");
    }
}

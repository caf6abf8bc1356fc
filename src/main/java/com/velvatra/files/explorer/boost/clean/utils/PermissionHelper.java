/*
 * Wraps Android runtime permission checks and requests for activities, framework fragments and
 * AndroidX fragments, often with near-identical variants per host type. Storage access goes
 * through requestStoragePermission. On API 30 and above it asks StoragePermissionUtils for
 * all-files access. On older versions it requests PermissionGroups.STORAGE_PERMISSIONS or, when
 * PreferenceStore records a permanent denial, shows error toast 1004 and opens the app's settings
 * page. Storage requests use code 1001 and the settings page uses 1992, so the host's result
 * handlers must match on those. Hosts can pass their result callbacks to dispatchPermissionResult,
 * which splits them into granted and denied lists for PermissionCallbacks receivers.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvatra.files.explorer.boost.clean.permission.PermissionGroups;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PermissionHelper {

    /**
     * Below API 23 this only logs an error. Otherwise the answer arrives in the fragment's
     * onRequestPermissionsResult with the same requestCode.
     */
    public static void requestFragmentPermissions(@NonNull Fragment fragment, int requestCode, @NonNull @Size(min = 1L) String... perms) {
        if (Build.VERSION.SDK_INT < 23) {
            Log.e("PermissionHelper", "Should never be requesting permissions on API < 23!");
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    public static void requestSupportFragmentPermissions(@NonNull androidx.fragment.app.Fragment fragment, int requestCode, @NonNull @Size(min = 1L) String... perms) {
        if (Build.VERSION.SDK_INT < 23) {
            Log.e("PermissionHelper", "Should never be requesting permissions on API < 23!");
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    public static void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            StoragePermissionUtils.requestAllFilesAccess(activity, 1001);
        } else {
            // When the stored flag says storage was permanently denied, the system would show no
            // prompt for a new request. The user therefore gets a toast and the settings page
            // instead.
            boolean permBlocked = PreferenceStore.getInstance().getBoolean("boolean_storage_perm_permanently_denied", false);
            if (permBlocked) {
                    NoticeHelper.getInstance().showErrorToast(activity, 1004);
                openAppSettings(activity);
            } else {
                String[] permissions = PermissionGroups.STORAGE_PERMISSIONS;
                requestPermissions(activity, 1001, permissions);
            }
        }
    }

    public static void requestStoragePermission(androidx.fragment.app.Fragment fragment) {
        if (Build.VERSION.SDK_INT >= 30) {
           StoragePermissionUtils.requestAllFilesAccessFromFragment(fragment, 1001);
        } else {
            boolean permBlocked = PreferenceStore.getInstance().getBoolean("boolean_storage_perm_permanently_denied", false);
            if (permBlocked) {
                // Same flow as the Activity overload, with the AndroidX fragment as host for both
                // the request and the settings result.
                NoticeHelper.getInstance().showErrorToast(fragment.getContext(), 1004);
                openAppSettingsSupportFragment(fragment);
            } else {
                String[] permissions = PermissionGroups.STORAGE_PERMISSIONS;
                requestSupportFragmentPermissions(fragment, 1001, permissions);
            }
        }
    }

    /**
     * Returns true at the first permission for which no rationale should be shown. Returns false
     * for an empty list, below API 23, or when every permission still wants a rationale. Example:
     * [A, B] with rationale true for A and false for B returns true. The platform also reports no
     * rationale for a permission that was never requested, so the result only means something
     * after a denial.
     */
    public static boolean isPermanentlyDenied(@NonNull Activity host, @NonNull List<String> perms) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        } else if (perms.size() == 0) {
            return false;
        } else {
            Iterator iterator = perms.iterator();

            String perm;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                perm = (String)iterator.next();
            } while(host.shouldShowRequestPermissionRationale(perm));

            return true;
        }
    }

    /**
     * Same check as isPermanentlyDenied, with a framework fragment as host.
     */
    public static boolean isPermanentlyDeniedFragment(@NonNull Fragment host, @NonNull List<String> perms) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        } else if (perms.size() == 0) {
            return false;
        } else {
            Iterator iterator = perms.iterator();

            String perm;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                perm = (String)iterator.next();
            } while(host.shouldShowRequestPermissionRationale(perm));

            return true;
        }
    }

    /**
     * Same check as isPermanentlyDenied, with an AndroidX fragment as host.
     */
    public static boolean isPermanentlyDeniedSupportFragment(@NonNull androidx.fragment.app.Fragment supportFragment, @NonNull List<String> perms) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        } else if (perms.size() == 0) {
            return false;
        } else {
            Iterator iterator = perms.iterator();

            String perm;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                perm = (String)iterator.next();
            } while(supportFragment.shouldShowRequestPermissionRationale(perm));

            return true;
        }
    }

    /**
     * API 23 and above asks Settings, and API 17 and below always counts as allowed. API 18 to 22
     * fall through to the app-op check.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        } else {
            return Build.VERSION.SDK_INT <= 17 || isOverlayAllowedLegacy(context);
        }
    }

    // Checks the SYSTEM_ALERT_WINDOW app-op (op code 24); any failure counts as allowed
    private static boolean isOverlayAllowedLegacy(Context mContext) {
        if (Build.VERSION.SDK_INT <= 17) {
            return true;
        }
        try {
            // Starts as 0, so a null AppOpsManager in the branches below leaves the result as
            // allowed.
            int mode = 0;
            if (Build.VERSION.SDK_INT <= 18) {
                Object manager = mContext.getSystemService(Context.APP_OPS_SERVICE);
                if (manager == null) {
                    return true;
                }

                // checkOp is reached by reflection here. This branch passes a fixed package
                // string, while the next branch uses the context's package name.
                Method localMethod = manager.getClass().getMethod("checkOp", new Class[]{
                        Integer.TYPE, Integer.TYPE, String.class
                });
                Object opCode = Integer.valueOf(24);
                Object result = localMethod.invoke(manager, new Object[]{opCode, Binder.getCallingUid(), "com.velvatra.files.explorer.boost.clean"});
                mode = Integer.parseInt(result.toString());
            } else if (Build.VERSION.SDK_INT <= 23) {
                AppOpsManager aom = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                if (aom != null) {
                    Method localMethod2 = aom.getClass().getMethod("checkOp", new Class[]{
                            Integer.TYPE, Integer.TYPE, String.class
                    });
                    Object opCode = Integer.valueOf(24);
                    Object obj = localMethod2.invoke(aom, new Object[]{opCode, Binder.getCallingUid(), mContext.getPackageName()});
                    mode = Integer.parseInt(obj.toString());
                }
            } else {
                final AppOpsManager aom = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                if (aom != null) {
                    mode = aom.checkOp("android:system_alert_window", Binder.getCallingUid(), mContext.getPackageName());
                }
            }

            return Build.VERSION.SDK_INT >= 19 ? mode == AppOpsManager.MODE_ALLOWED : mode == 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A null context gives false and API below 23 gives true. Otherwise the loop stops at the
     * first permission whose check is not 0 (PERMISSION_GRANTED) and returns false, so an empty
     * list returns true.
     */
    public static boolean hasAllPermissions(@NonNull Context context, @NonNull List<String> perms) {
        if (context == null) {
            return false;
        } else if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            Iterator iterator = perms.iterator();

            String perm;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                perm = (String)iterator.next();
            } while(ContextCompat.checkSelfPermission(context, perm) == 0);

            return false;
        }
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        return hasAllPermissions(context, Arrays.asList(perms));
    }

    /**
     * R is API 30, the same split that requestStoragePermission uses.
     */
    public static boolean hasStoragePermission(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.R) {
            return StoragePermissionUtils.hasAllFilesAccess();
        } else {
            return hasPermissions(context, PermissionGroups.STORAGE_PERMISSIONS);
        }
    }

    /**
     * grantResults is read at the same index as permissions and must be at least as long; 0 means
     * granted. Example: permissions [A, B] with results [0, -1] give granted [A] and denied [B].
     * Each receiver that implements PermissionCallbacks gets onPermissionsGranted and then
     * onPermissionsDenied, each only when its list is non-empty; other receivers are skipped.
     */
    public static void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,  @NonNull Object... receivers) {
        List<String> grantedPermissions = new ArrayList();
        List<String> deniedPermissions = new ArrayList();

        int i = 0;
        for(int len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            if (grantResults[i] == 0) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }

        Object[] receiverArray = receivers;
        int receiverCount = receivers.length;

        for(int index = 0; index < receiverCount; ++index) {
            Object object = receiverArray[index];
            if (!grantedPermissions.isEmpty() && object instanceof PermissionCallbacks) {
                ((PermissionCallbacks)object).onPermissionsGranted(requestCode, grantedPermissions);
            }

            if (!deniedPermissions.isEmpty() && object instanceof PermissionCallbacks) {
                ((PermissionCallbacks)object).onPermissionsDenied(requestCode, deniedPermissions);
            }
        }
    }

    /**
     * Extends the platform result callback, so implementers also receive the raw
     * onRequestPermissionsResult call.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /**
     * Opens the details settings page for a fixed package name with request code 1992. Returns
     * false when starting the activity throws, for example when no settings screen handles the
     * intent.
     */
    public static boolean openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.velvatra.files.explorer.boost.clean", null);
            intent.setData(uri);
            startActivityForResultChecked(activity, intent, 1992);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Framework-fragment variant of openAppSettings; the result returns to the fragment.
     */
    public static boolean openAppSettingsFragment(Fragment fragment) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.velvatra.files.explorer.boost.clean", null);
            intent.setData(uri);
            startFragmentActivityForResult(fragment, intent, 1992);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * AndroidX-fragment variant of openAppSettings, used by the fragment overload of
     * requestStoragePermission.
     */
    public static boolean openAppSettingsSupportFragment(androidx.fragment.app.Fragment fragment) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.velvatra.files.explorer.boost.clean", null);
            intent.setData(uri);
            startSupportFragmentActivityForResult(fragment, intent, 1992);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Below API 23 this only logs. Otherwise ActivityCompat delivers the answer to the activity's
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(@NonNull Activity activity, int requestCode, @NonNull @Size(min = 1L) String... perms) {
        if (Build.VERSION.SDK_INT < 23) {
            Log.e("PermissionHelper", "Should never be requesting permissions on API < 23!");
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * Writes a fixed log line before starting; a null intent is ignored without error.
     */
    public static void startActivityForResultChecked(Activity activity, Intent intent, int  requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) 
            return ;
        activity.startActivityForResult(intent,requestCode);
    }

    public static void startFragmentActivityForResult(Fragment fragment, Intent intent, int  requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) 
            return ;
        fragment.startActivityForResult(intent,requestCode);
    }

    public static void startSupportFragmentActivityForResult(androidx.fragment.app.Fragment fragment, Intent intent, int  requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) 
            return ;
        fragment.startActivityForResult(intent,requestCode);
    }
}

/*
 * Groups Android permission names into arrays so code can check a whole set at once, as the call
 * result flow does with the phone group.
 */
package com.velvatra.files.explorer.boost.clean.permission;

import android.Manifest;

public class PermissionGroups {

    /** 通话结果复用的电话权限组 */
    public static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
    };
    /** Storage Permissions */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


}

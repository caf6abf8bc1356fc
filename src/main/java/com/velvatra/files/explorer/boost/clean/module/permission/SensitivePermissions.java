/*
 * Groups Android permission strings into a fixed set of categories, each holding a display name
 * and a description as string resource ids. The static block fills the public static map once,
 * when the class loads. Callers look a permission string up in the map to get its group, then ask
 * the group for its resource ids to show text. The map holds only the entries put into it, so any
 * other permission string looks up as null.
 */
package com.velvatra.files.explorer.boost.clean.module.permission;

import android.Manifest;

import java.util.HashMap;
import com.velvatra.files.explorer.boost.clean.R;

/**
 * 敏感权限
 */
public class SensitivePermissions {
    /**
     * Keyed by the full permission string, so READ_SMS maps to SMS. Several keys share one group,
     * so passing a set of permissions through it collapses them to fewer values.
     */
    public static final HashMap<String, PermissionGroup> permissionGroups = new HashMap<>();

    /**
     * Each constant stores a name resource id first and a description resource id second. Several
     * constants point both ids at the same resource, so those show the same text for name and
     * description.
     */
    public enum PermissionGroup {
        CALENDAR(R.string.permission_calendar, R.string.permission_calendar),
        CAMERA(R.string.permission_camera, R.string.permission_calendar),
        CONTACTS(R.string.permission_other, R.string.permission_other),
        LOCATION(R.string.permission_location, R.string.permission_other),
        MICROPHONE(R.string.permission_other, R.string.permission_other),
        PHONE(R.string.permission_other, R.string.permission_other),
        SENSORS(R.string.permission_sensors, R.string.permission_sensors),
        SMS(R.string.permission_other, R.string.permission_other),
        STORAGE(R.string.permission_storage, R.string.permission_storage),
        ACCESSIBILITY(R.string.permission_other, R.string.permission_other),
        USAGE_STATS(R.string.usage_access, R.string.usage_access_description),
        BOOT_COMPLETED(R.string.permission_other, R.string.permission_other);
        int mNameResId;
        int mDecId;

        PermissionGroup(int name, int des) {
            mNameResId = name;
            mDecId = des;
        }

        public int getDecResId() {
            return mDecId;
        }

        public int getNameResId() {
            return mNameResId;
        }
    }

    static {
        // This block maps no permission to CALENDAR, CAMERA, SENSORS or STORAGE, so its entries
        // never yield those constants.
        permissionGroups.put(Manifest.permission.READ_CONTACTS, PermissionGroup.CONTACTS);
        permissionGroups.put(Manifest.permission.WRITE_CONTACTS, PermissionGroup.CONTACTS);
        permissionGroups.put(Manifest.permission.GET_ACCOUNTS, PermissionGroup.CONTACTS);

        permissionGroups.put(Manifest.permission.ACCESS_FINE_LOCATION, PermissionGroup.LOCATION);
        permissionGroups.put(Manifest.permission.ACCESS_COARSE_LOCATION, PermissionGroup.LOCATION);

        permissionGroups.put(Manifest.permission.RECORD_AUDIO, PermissionGroup.MICROPHONE);

        permissionGroups.put(Manifest.permission.READ_PHONE_STATE, PermissionGroup.PHONE);
        permissionGroups.put(Manifest.permission.CALL_PHONE, PermissionGroup.PHONE);
        permissionGroups.put(Manifest.permission.READ_CALL_LOG, PermissionGroup.PHONE);
        permissionGroups.put(Manifest.permission.WRITE_CALL_LOG, PermissionGroup.PHONE);
        // The voicemail permission is given as a literal string, not a Manifest constant. A lookup
        // must use exactly this string to find it.
        permissionGroups.put("com.android.voicemail.permission.ADD_VOICEMAIL", PermissionGroup.PHONE);
        permissionGroups.put(Manifest.permission.USE_SIP, PermissionGroup.PHONE);
        permissionGroups.put(Manifest.permission.PROCESS_OUTGOING_CALLS, PermissionGroup.PHONE);

        permissionGroups.put(Manifest.permission.SEND_SMS, PermissionGroup.SMS);
        permissionGroups.put(Manifest.permission.RECEIVE_SMS, PermissionGroup.SMS);
        permissionGroups.put(Manifest.permission.READ_SMS, PermissionGroup.SMS);
        permissionGroups.put(Manifest.permission.RECEIVE_WAP_PUSH, PermissionGroup.SMS);
        permissionGroups.put(Manifest.permission.RECEIVE_MMS, PermissionGroup.SMS);

        permissionGroups.put(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, PermissionGroup.ACCESSIBILITY);

        permissionGroups.put(Manifest.permission.PACKAGE_USAGE_STATS, PermissionGroup.USAGE_STATS);

        permissionGroups.put(Manifest.permission.RECEIVE_BOOT_COMPLETED, PermissionGroup.BOOT_COMPLETED);
    }

}

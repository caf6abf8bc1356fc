package com.velvatra.files.explorer.boost.clean.module.permission;

import android.Manifest;

import java.util.HashMap;

/**
 * 敏感权限
 */
public class SensitivePermissions {
    /**
     * Keyed by permission name. Several names share one group, so count distinct values, not keys,
     * to count groups. A name never put below has no entry, and get returns null for it.
     */
    public static final HashMap<String, PermissionGroup> permissionGroups = new HashMap<>();

    /**
     * Each constant holds a string resource id for its title and one for its description. Both may
     * be the same id.
     */
    public enum PermissionGroup {
        CALENDAR(2131886684, 2131886684),
        CAMERA(2131886679, 2131886684),
        CONTACTS(2131887115, 2131887115),
        LOCATION(2131886698, 2131887115),
        MICROPHONE(2131887115, 2131887115),
        PHONE(2131887115, 2131887115),
        SENSORS(2131886681, 2131886681),
        SMS(2131887115, 2131887115),
        STORAGE(2131886680, 2131886680),
        ACCESSIBILITY(2131887115, 2131887115),
        USAGE_STATS(2131887287, 2131887286),
        BOOT_COMPLETED(2131887115, 2131887115);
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
        // CALENDAR, CAMERA, SENSORS and STORAGE get no entry here, so no lookup in this map ever
        // yields them.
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
        // This key is a literal string, so a lookup must match it exactly.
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

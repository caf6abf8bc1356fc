/*
 * Scenes for out-of-app notifications and shortcuts, passed between components as ordinals.
 * Inserting or reordering constants changes what stored or sent ints mean.
 */
package com.velvatra.files.explorer.boost.clean.module.notification;

public enum OutOfAppScene {
    DEF_MAIN, SPLASH, NOTI_CLEAN, NOTI_CLEAN2, NOTI_CLEAN_30, JUNK_CLEAN, JUNK_SIZE, VIRUS, VIRUS_ADD_PKG, UNINSTALLED_REMOVE_PKG, JUNK_TOOL_NOTI, FLASH_TOOL_NOTI, SAFE_BROWSING_SHORTCUT, FILE_MANAGER_SHORTCUT, SETTING, SAFE_BROWSING, FIRST_FEATURE, TEND_BASE;

    public static OutOfAppScene convertToType(int type) {
        return OutOfAppScene.values()[type];
    }

    // Scenes after SPLASH up to UNINSTALLED_REMOVE_PKG are shown as out-of-app pop-ups
    public static boolean isOutOfAppPopWindow(int type) {
        // Types 2 (NOTI_CLEAN) and 9 (UNINSTALLED_REMOVE_PKG) pass, while 1 (SPLASH) and 10
        // (JUNK_TOOL_NOTI) fail.
        return SPLASH.ordinal() < type && type <= UNINSTALLED_REMOVE_PKG.ordinal();
    }
}

/*
 * Static routing for out-of-app notification scenes, keyed by OutOfAppScene ordinals. dispatch
 * reads the scene from an intent and either shows a pop-up or logs an event. Both use the string
 * key that getNotificationKey maps the scene to. handleScene opens the feature screen that a scene
 * belongs to.
 */
package com.velvatra.files.explorer.boost.clean.module.notification;

import android.content.Context;
import android.content.Intent;

import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import app.util.EventLogger;

import java.util.Random;

public class NotificationDispatcher {
    /**
     * Returns a value from 20 to 49 inclusive: nextInt(30) gives 0 to 29, and 20 is added.
     */
    public static int randomDelay() {
        Random random = new Random();
        int delay = random.nextInt(30) + 20;
        return delay;
    }

    /**
     * type must be a valid ordinal, or convertToType throws ArrayIndexOutOfBoundsException. Scenes
     * with no case here, such as DEF_MAIN, SPLASH and FLASH_TOOL_NOTI, return null, and callers
     * pass that null on unchanged. JUNK_CLEAN and JUNK_SIZE share one key.
     */
    public static String getNotificationKey(int type) {
        OutOfAppScene scene = OutOfAppScene.convertToType(type);
        switch (scene) {
            case NOTI_CLEAN: {
                return "out_app_popup_noti";
            }
            case NOTI_CLEAN2: {
                return "out_app_popup_noti_clean_48";
            }
            case NOTI_CLEAN_30: {
                return "out_app_popup_noti_clean_30";
            }
            case JUNK_CLEAN:
            case JUNK_SIZE: {
                return "out_app_popup_junkclean_size";
            }
            case VIRUS: {
                return "out_app_popup_virus_30m";
            }
            case VIRUS_ADD_PKG: {
                return "install_app_empty_trash_ok";
            }
            case UNINSTALLED_REMOVE_PKG: {
                return "uninstall_app_empty_trash_ok";
            }
            case JUNK_TOOL_NOTI: {
                return "noti_toggle_clean";
            }
            default:
                return null;
        }
    }

    public static void dispatch(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras fall back to DEF_MAIN (ordinal 0) and a count of 0. Ordinal 0 is not a
        // pop-up type, so such an intent takes the logging branch.
        int notificationType = intent.getIntExtra("notificationtype", OutOfAppScene.DEF_MAIN.ordinal());
        int popUpTime = intent.getIntExtra("pop_up_count", 0);
        boolean result = OutOfAppScene.isOutOfAppPopWindow(notificationType);
        if (result) {
            PreferenceStore.getInstance().putString("pref_out_app_pop_up_time_json", "");
            NotificationHelper2.showPopUp(context, getNotificationKey(notificationType), popUpTime);
        } else {
            EventLogger.logEvent3(context, getNotificationKey(notificationType));
        }
    }

    /**
     * Returns true when the scene maps to a screen that was opened, and false for every other
     * scene, such as DEF_MAIN or SETTING. A null scene throws NullPointerException from the
     * switch.
     */
    public static boolean handleScene(Context context, OutOfAppScene scene) {
        boolean handled = true;
        switch (scene) {
            case JUNK_TOOL_NOTI:
            case JUNK_CLEAN:
            case JUNK_SIZE: {
                ActivityNavigator.openRubbishClean(context);
                break;
            }
            case VIRUS: {
                ActivityNavigator.openAntivirus(context);
                break;
            }
            case NOTI_CLEAN:
            case NOTI_CLEAN2:
            case NOTI_CLEAN_30: {
                ActivityNavigator.openNotificationCleaner(context);
                break;
            }
            case VIRUS_ADD_PKG: {
                ActivityNavigator.openAntivirus(context);
                break;
            }
            case UNINSTALLED_REMOVE_PKG: {
                ActivityNavigator.openRubbishClean(context);
                break;
            }
            case SAFE_BROWSING_SHORTCUT:
                ActivityNavigator.openSafeBrowsing(context);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}

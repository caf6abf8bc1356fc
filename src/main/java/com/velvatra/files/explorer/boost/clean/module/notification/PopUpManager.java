/*
 * Schedules and replays out-of-app pop-ups by keeping a PopUpSchedule as JSON in PreferenceStore.
 * prepareAndShow writes a fresh schedule when remote config allows it. showPendingPopUp, called
 * later, reads the schedule back, and once the current stage's delay has passed it fires the
 * listener and the callback registered for the scene, then saves the advanced schedule. The scene
 * is stored as the OutOfAppScene ordinal, so registerCallback must use that same int.
 */
package com.velvatra.files.explorer.boost.clean.module.notification;

import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.remoteconfig.RemoteConfigManager;

public class PopUpManager {

    /**
     * Keyed by scene ordinal, and a later registration for the same scene replaces the earlier
     * callback.
     */
    private final static Map<Integer, Consumer<Long>> callbacks = new HashMap<>();

    public static void prepareAndShow(OutOfAppScene scene, PopUpListener listener) {
        if (listener == null) {
            return;
        }
        FirebaseRemoteConfig firebaseRemoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();
        boolean enable2nd = false;
        // Without a remote config both flags stay false, so nothing gets scheduled.
        if (firebaseRemoteConfig != null) {
            enable2nd = firebaseRemoteConfig.getBoolean("popup_2nd");
        }
        boolean enable3rd = false;
        if (firebaseRemoteConfig != null) {
            enable3rd = firebaseRemoteConfig.getBoolean("popup_3rd");
        }
        // The old schedule is cleared first, so when popup_2nd is off no stale schedule remains.
        PreferenceStore.getInstance().putString("pref_out_app_pop_up_time_json", "");
        if(enable2nd) {
            // Sets up two stages of one minute each, and the second runs only when popup_3rd is
            // on. The schedule's clock starts in its constructor.
            PopUpSchedule schedule = new PopUpSchedule(scene.ordinal(), new boolean[]{true, enable3rd}, new int[]{1, 1});
            Gson gson = new Gson();
            String json = gson.toJson(schedule);
            PreferenceStore.getInstance().putString("pref_out_app_pop_up_time_json", json);
            listener.onUpdate();
        }
    }

    public static void registerCallback(int scene, Consumer<Long> callback) {
        callbacks.put(scene, callback);
    }

    public static void showPendingPopUp(PopUpListener listener) {
        if (listener == null) {
            return;
        }
        String json = PreferenceStore.getInstance().getString("pref_out_app_pop_up_time_json");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            PopUpSchedule schedule = gson.fromJson(json, PopUpSchedule.class);
            Consumer<Long> callback = callbacks.get(schedule.getScene());
            // With no callback registered for the scene, the stored schedule is left untouched.
            if (callback != null) {
                long now = System.currentTimeMillis();
                // nextDelayMillis advances the step in memory even when the delay has not yet
                // passed, but the step is saved only after a showing. Trace: step 0 gives 60000,
                // and a minute later onShow gets state 2 and step 1 is saved. Step 1 then gives
                // 60000, or 0 when popup_3rd is off.
                long delayMillis = schedule.nextDelayMillis();
                if (delayMillis != 0) {
                    if (now - schedule.getLastShownTime() >= delayMillis) {
                        listener.onShow(schedule.getScene(), schedule.getStateCode());
                        callback.accept(now);
                        schedule.setLastShownTime(now);
                        String cacheJson = gson.toJson(schedule);
                        PreferenceStore.getInstance().putString("pref_out_app_pop_up_time_json", cacheJson);
                        listener.onUpdate();
                    }
                } else {
                    // A zero delay means the stage is disabled or every stage is used up, so the
                    // schedule is dropped.
                    PreferenceStore.getInstance().putString("pref_out_app_pop_up_time_json", "");
                }
            }
        }
    }

    public interface PopUpListener {
        void onShow(int scene, int stateCode);
        void onUpdate();
    }

}

/*
 * Reads the recommended-apps list from Firebase Remote Config. fetchApps requests a fetch; on
 * completion it reads a JSON string key, parses it with Gson into MoreAppsInfo items and hands
 * them to the callback. A null config, an empty string or a parse error produce no callback at
 * all. After destroy, completions are ignored.
 */
package com.velvatra.files.explorer.boost.clean.module.moreapp.mvp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velvatra.files.explorer.boost.clean.module.moreapp.MoreAppsInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.remoteconfig.RemoteConfigManager;

import java.util.List;

public class RemoteAppsModel implements AppsModel {

    private AppsLoadCallback callback;

    public RemoteAppsModel(AppsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void fetchApps() {
        final FirebaseRemoteConfig remoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();
        if (remoteConfig == null) {
            return;
        }
        // The argument is the minimum fetch interval in seconds: 60 * 60 = 3600, so values cached
        // within the last hour are reused instead of fetched again.
        remoteConfig.fetch(60 * 60L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Runs after a successful or failed fetch alike. Because the listener has
                        // no executor, it runs on the main thread, where the presenter's view
                        // calls land.
                        String configString = remoteConfig.getString("json_drawer_recommend_apps");
                        if (!TextUtils.isEmpty(configString)) {
                            try {
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the List<MoreAppsInfo>
                                // element type that erasure would otherwise lose.
                                List<MoreAppsInfo> data = gson.fromJson(configString, new TypeToken<List<MoreAppsInfo>>() {
                                }.getType());
                                if (callback != null) {
                                    callback.onAppsLoaded(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        if (callback != null) {
            callback = null;
        }
    }
}

/*
 * Wraps a single FirebaseRemoteConfig instance. Building it sets defaults from an XML resource and
 * starts a fetch right away. A successful fetch activates the new values and initializes the ad
 * SDK with a type chosen from "ad_md_style". It then broadcasts a config-update action and logs
 * installed apps. Other code reads values through getRemoteConfig.
 */
package app.remoteconfig;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.InitializationCallback;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    private static RemoteConfigManager mInstance;
    private FirebaseRemoteConfig remoteConfig;


    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build());
        // Defaults are set before fetching, so reads made before a fetch completes return the XML
        // values.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        fetchConfig2();
    }

    /**
     * Creates the instance on first call without synchronization, so the first call also triggers
     * the first fetch.
     */
    public static RemoteConfigManager getInstance(){
        if(null == mInstance){
            mInstance = new RemoteConfigManager();
        }
        return mInstance;
    }

    private void sendConfigUpdateBroadcast(){
        Intent action = new Intent();
        action.setAction("com.common.config.ACTION_UPDATE_CONFIG");
        FileApplication.getInstance().sendBroadcast(action);
    }


    public void fetchConfig2() {
        Log.d("LocalRemoteConfig","fetchConfig()");
        // Firebase takes this expiration in seconds, so values cached within the last hour can be
        // reused instead of contacting the server.
        long cacheExpiration = 3600;

        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("LocalRemoteConfig","Remote Config Fetch Succeeded");
                    // Activation must come before the reads below, or they would return the
                    // previously active values.
                    remoteConfig.activateFetched();

                    long curAdMdStyle = remoteConfig.getLong("ad_md_style");

                    // Only the value 1 selects type 1; any other value, including a missing key
                    // read as 0, selects type 0.
                    boolean isSystemMd = curAdMdStyle==1?true:false;
                    // 管理中介广告平台
                    int type = isSystemMd ? 1 : 0;
                    AdSdk.getInstance().initializePlatform(FileApplication.getInstance(),
                            type, new InitializationCallback() {
                                @Override
                                public void onInitializationComplete() {
                                }
                            });
                    // Listeners of this action are notified only after activation, so they read
                    // the updated values.
                    sendConfigUpdateBroadcast();
                    AppUtils.logInstalledApps(FileApplication.getInstance());

                } else {
                    // On failure nothing is activated, and the previously active or default values
                    // stay in effect.
                    Log.d("LocalRemoteConfig","Remote Config Fetch failed");
                }
            }
        });
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}

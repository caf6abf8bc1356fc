/*
 * Installs three test packages with chosen permissions through AppManagerActivityTest helpers,
 * then follows the permission screens from LoadPermissionActivity to PermissionManagerActivity and
 * on to AppDetailActivity. The list is expected to hold Cam and Map but not Net, whose one
 * permission is INTERNET, in that order. The Cam detail is expected to show two permission groups,
 * and its disable button to start a screen whose data is the app's package URI.
 */
package com.velvatra.files.explorer.boost.clean.module.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.module.appmgr.AppManagerActivityTest;
import com.velvatra.files.explorer.boost.clean.module.permission.adapter.AppPermissionAdapter;
import com.velvatra.files.explorer.boost.clean.module.permission.adapter.PermissionGroupAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    @Test
    public void groupsAppsBySensitivePermissionsAndOpensTheirDetail() throws Exception {
        AppManagerActivityTest.install("com.test.perm.cam", "Cam", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.INTERNET);
        AppManagerActivityTest.install("com.test.perm.net", "Net", Manifest.permission.INTERNET);
        AppManagerActivityTest.install("com.test.perm.map", "Map", Manifest.permission.ACCESS_FINE_LOCATION);
        AppManagerActivityTest.cacheSizes();

        // As the drawer opens it (FileManagerActivity.onItemClick, PERMISSION).
        LoadPermissionActivity loading = Robolectric.buildActivity(LoadPermissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadPermissionActivity.class)).setup().get();
        // Ten seconds of looper time let the loading page finish and start the list page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent listIntent = shadowOf(loading).getNextStartedActivity();
        assertEquals(PermissionManagerActivity.class.getName(), listIntent.getComponent().getClassName());

        PermissionManagerActivity manager = Robolectric.buildActivity(PermissionManagerActivity.class, listIntent).setup().get();
        RecyclerView list = manager.findViewById(R.id.recycler_view);
        // Polls up to 250 rounds of 20 ms sleep plus 50 ms of looper time, about five real
        // seconds, until the adapter has data; if it never fills, the loop just ends and the name
        // check fails.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<AppInfo> apps = new ArrayList<>(((AppPermissionAdapter) list.getAdapter()).getData());
        List<String> names = new ArrayList<>();
        AppInfo cam = null;
        for (AppInfo app : apps) {
            // Other packages known to the shadow package manager can also be in the list, so only
            // the test packages are compared.
            if (app.getPackName().startsWith("com.test.perm.")) names.add(app.getAppName());
            if (app.getPackName().equals("com.test.perm.cam")) cam = app;
        }
        assertEquals(List.of("Cam", "Map"), names);

        // The detail page is chosen by the AppInfo passed, here Cam's.
        manager.onItemClick(0, cam);
        Intent detailIntent = shadowOf(manager).getNextStartedActivity();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        RecyclerView groups = detail.findViewById(R.id.recycler_view);
        // Microphone and contacts (the map holds no camera entry); the two contacts permissions make one group.
        assertEquals(2, ((PermissionGroupAdapter) groups.getAdapter()).getData().size());

        detail.findViewById(R.id.btn_disable).performClick();
        // A package: URI is the form the system's app details settings screen takes for one app.
        assertEquals("package:com.test.perm.cam", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}

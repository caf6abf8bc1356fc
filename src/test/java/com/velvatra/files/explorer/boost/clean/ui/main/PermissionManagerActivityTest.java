/*
 * Opens PermissionManagerActivity with all-files access already allowed through app ops, and with
 * a primary storage directory registered. It then checks that the files row hides its grant button
 * while the notification row, which has no grant here, keeps its button visible.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvatra.files.explorer.boost.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** System grants, opened as the main screen's permission bar opens it: granted rows lose their button. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerActivityTest {

    @Test
    public void grantedStorageHidesItsButtonWhileTheOthersStay() {
        Context context = RuntimeEnvironment.getApplication();
        // Gives the process a primary external storage directory before the activity checks
        // storage access.
        ShadowEnvironment.addExternalDir("emulated/0");
        // Allows MANAGE_EXTERNAL_STORAGE for the app's own uid and package, which should count as
        // the storage grant.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PermissionManagerActivity activity = Robolectric.buildActivity(PermissionManagerActivity.class,
                new Intent(context, PermissionManagerActivity.class)).setup().get();
        // A granted row hides its button entirely, rather than making it invisible while it still
        // takes space.
        assertEquals(View.GONE, activity.findViewById(R.id.r_files).findViewById(R.id.tv_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.r_notification).findViewById(R.id.tv_button).getVisibility());
    }
}

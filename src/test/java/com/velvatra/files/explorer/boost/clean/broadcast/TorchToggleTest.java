/*
 * Presses the notification flashlight action twice through SystemEventReceiver and checks that the
 * shadow camera's torch goes on and then off. A single camera with a flash unit is registered
 * first, and NotificationHelper is initialised before the receiver runs. Each press uses a fresh
 * receiver, so the on/off state has to come from outside the receiver instance.
 */
package com.velvatra.files.explorer.boost.clean.broadcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class TorchToggleTest {
    @Test
    public void torchButtonTurnsTheLightOnThenOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        NotificationHelper.init(context);
        Intent press = new Intent(context, SystemEventReceiver.class)
                .setAction("com.velvatra.files.explorer.boost.clean.action.SHORTCUT_NOTIFICATION_FLASHLIGHT");

        // Called directly rather than broadcast, so the torch state can be checked as soon as
        // onReceive returns, with no looper idling.
        new SystemEventReceiver().onReceive(context, press);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        new SystemEventReceiver().onReceive(context, press);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}

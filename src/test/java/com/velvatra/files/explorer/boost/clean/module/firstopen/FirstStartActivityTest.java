/*
 * Launches FirstStartActivity with a launcher intent and follows the screens it starts, idling the
 * main looper by fixed spans so that delayed steps get to run. On a first run, the new-user
 * default, a tap on the start text opens FirstPhoneInfoActivity for a result; that page finishes
 * by itself, its result is handed back, and only then is FileManagerActivity opened with the
 * FIRST_FEATURE scene. With the new-user flag cleared, the main screen opens directly with the
 * SPLASH scene. In both cases the start page finishes.
 */
package com.velvatra.files.explorer.boost.clean.module.firstopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: start page, first-run page on the first launch, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartActivityTest {

    @Before
    public void deviceStart() {
        // As on a device: a primary external storage, and the app in the foreground as the user
        // opens it (the process lifecycle singleton outlives each test's application here).
        ShadowEnvironment.addExternalDir("emulated/0");
        FileApplication.getInstance().onAppForegrounded();
    }

    private static FirstStartActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(FirstStartActivity.class, main).setup().get();
    }

    @Test
    public void firstRunShowsPhoneInfoThenMainScreen() {
        FirstStartActivity start = launch();
        start.findViewById(R.id.start_text).performClick();
        // Four seconds of looper time let the delayed step after the tap run, which starts the
        // info page.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        ShadowActivity.IntentForResult toInfo = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(FirstPhoneInfoActivity.class.getName(), toInfo.intent.getComponent().getClassName());
        // The start page asks for the info page with request code 101, and the info page is
        // expected to finish with result code 102.
        assertEquals(101, toInfo.requestCode);

        FirstPhoneInfoActivity info = Robolectric.buildActivity(FirstPhoneInfoActivity.class, toInfo.intent).setup().get();
        // Nothing is tapped here: thirty seconds of idle time are expected to be enough for the
        // info page to finish on its own.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(info.isFinishing());
        assertEquals(102, shadowOf(info).getResultCode());

        // receiveResult delivers the info page's result to the start page as onActivityResult
        // would; the main screen is opened only after this.
        shadowOf(start).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        Intent toMain = shadowOf(start).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), toMain.getComponent().getClassName());
        // The notificationtype extra holds an OutOfAppScene ordinal; the default of -1 makes a
        // missing extra fail the check.
        assertEquals(OutOfAppScene.FIRST_FEATURE.ordinal(), toMain.getIntExtra("notificationtype", -1));
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToMainScreen() {
        // With the new-user flag false, no tap is needed before idling, and the info page is
        // skipped.
        PreferenceStore.getInstance().putBoolean("pref_is_new_user", false);
        FirstStartActivity start = launch();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        Intent toMain = shadowOf(start).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(OutOfAppScene.SPLASH.ordinal(), toMain.getIntExtra("notificationtype", -1));
        assertTrue(start.isFinishing());
    }
}

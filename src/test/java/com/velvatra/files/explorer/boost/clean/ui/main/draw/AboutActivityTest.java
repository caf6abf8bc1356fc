/*
 * Opens AboutActivity with the plain intent the drawer sends and checks the exact version string
 * in its version view.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.draw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.velvatra.files.explorer.boost.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About, opened as the drawer opens it, shows the app version. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersion() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        // The expected text is the full version label, prefixed with V, that this build must
        // display.
        assertEquals("V1.2.6-202304152049", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }
}

/*
 * Opens FeedbackActivity, types a message and presses done, then unwraps the started chooser to
 * check the e-mail send intent inside it and that intent's body text.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.draw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velvatra.files.explorer.boost.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback, opened as the drawer opens it: the text goes to an e-mail chooser. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendOffersTheTextToAnEmailClient() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("Scan is slow");
        // The done icon sends, and nothing further has to be confirmed before the chooser starts.
        activity.findViewById(R.id.iv_done).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The activity adds a newline after the typed text, so the body is the message plus one
        // trailing line break.
        assertEquals("Scan is slow\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}

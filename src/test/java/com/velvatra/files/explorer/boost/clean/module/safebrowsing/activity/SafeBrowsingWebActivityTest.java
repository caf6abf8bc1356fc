/*
 * Covers the safe-browsing feature: how typed input becomes the loaded URL, and the full path from
 * the launcher shortcut through the start page and search bar to a browse whose end opens the
 * result page. The page's WebView is found as the first child of the content root, and its shadow
 * reports the last URL loaded. Screen hand-offs are replayed by building each next started
 * activity from the intent the previous one sent, including a for-result round trip where the
 * page's result is delivered back to the bar by hand.
 */
package com.velvatra.files.explorer.boost.clean.module.safebrowsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivityTest;

import host.LaunchApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SafeBrowsingWebActivityTest {
    /**
     * Another test class used as a helper, for its device setup and its WorkManager cleanup.
     */
    private final FileManagerActivityTest shell = new FileManagerActivityTest();

    @After
    public void release() throws Exception {
        // Runs after every test, including those that never called the device setup.
        shell.releaseWorkManager();
    }

    /**
     * Starts the page the same way the app does, builds it from the intent that start produced,
     * and returns what its WebView loaded; this relies on the WebView being the content root's
     * first child.
     */
    private String openAndLoad(String typed) {
        Application app = RuntimeEnvironment.getApplication();
        SafeBrowsingWebActivity.start(app, typed);
        Intent sent = shadowOf(app).getNextStartedActivity();
        SafeBrowsingWebActivity page = Robolectric.buildActivity(SafeBrowsingWebActivity.class, sent).setup().get();
        return shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void typedAddressOpensThatPage() {
        // A bare host gets an https scheme and nothing else.
        assertEquals("https://example.org", openAndLoad("example.org"));
    }

    @Test
    public void keywordIsSearched() {
        // Input that is not an address becomes a search query, with its space encoded as %20.
        assertEquals("https://www.google.com/search?q=safe%20browsing", openAndLoad("safe browsing"));
    }

    /** The launcher's shortcut, through the main screen, the start page and the bar; a browse's end shows the result page. */
    @Test
    public void shortcutLeadsToABrowseWhoseEndShowsTheResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shell.device();
        FileManagerActivity main = Robolectric.buildActivity(FileManagerActivity.class,
                LaunchApp.shortcut(app, "safe_browsing")).setup().get();
        SafeBrowsingStarActivity start = Robolectric.buildActivity(SafeBrowsingStarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        start.findViewById(R.id.ll_start).performClick();
        SafeBrowsingActivity bar = Robolectric.buildActivity(SafeBrowsingActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) bar.findViewById(R.id.et_input)).setText("example.org");
        bar.findViewById(R.id.iv_search).performClick();
        // The bar opens the page for a result, so the request is read as an IntentForResult and
        // its intent is reused to build the page.
        ShadowActivity.IntentForResult browse = shadowOf(bar).getNextStartedActivityForResult();
        assertEquals(SafeBrowsingWebActivity.class.getName(), browse.intent.getComponent().getClassName());

        SafeBrowsingWebActivity page = Robolectric.buildActivity(SafeBrowsingWebActivity.class, browse.intent).setup().get();
        // Leaving the page with back sets the result that the bar receives next.
        page.onBackPressed();
        // Robolectric does not deliver results between built activities, so the page's result code
        // and data are passed to the bar by hand.
        shadowOf(bar).receiveResult(browse.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Intent result = shadowOf(bar).getNextStartedActivity();
        assertEquals(SafeBrowsingResultActivity.class.getName(), result.getComponent().getClassName());
        SafeBrowsingResultActivity resultPage = Robolectric.buildActivity(SafeBrowsingResultActivity.class, result).setup().get();
        // isShown also requires every ancestor to be visible, not just this view.
        assertTrue(resultPage.findViewById(R.id.view_result).isShown());
        assertEquals("Safe Browsing", ((TextView) resultPage.findViewById(R.id.title_text)).getText().toString());
    }
}

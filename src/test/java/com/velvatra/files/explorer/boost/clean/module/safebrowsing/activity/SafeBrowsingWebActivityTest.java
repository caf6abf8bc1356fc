package com.velvatra.files.explorer.boost.clean.module.safebrowsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafeBrowsingWebActivityTest {
    private String openAndLoad(String typed) {
        Application app = RuntimeEnvironment.getApplication();
        SafeBrowsingWebActivity.start(app, typed);
        Intent sent = shadowOf(app).getNextStartedActivity();
        SafeBrowsingWebActivity page = Robolectric.buildActivity(SafeBrowsingWebActivity.class, sent).setup().get();
        return shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void typedAddressOpensThatPage() {
        assertEquals("https://example.org", openAndLoad("example.org"));
    }

    @Test
    public void keywordIsSearched() {
        assertEquals("https://www.google.com/search?q=safe%20browsing", openAndLoad("safe browsing"));
    }

    @Test
    public void startPageLeadsToTheBarWhichOpensTheTypedAddress() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openSafeBrowsing(app);
        SafeBrowsingStarActivity start = Robolectric.buildActivity(SafeBrowsingStarActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        start.findViewById(R.id.ll_start).performClick();
        SafeBrowsingActivity bar = Robolectric.buildActivity(SafeBrowsingActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) bar.findViewById(R.id.et_input)).setText("example.org");
        bar.findViewById(R.id.iv_search).performClick();
        assertEquals(SafeBrowsingWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

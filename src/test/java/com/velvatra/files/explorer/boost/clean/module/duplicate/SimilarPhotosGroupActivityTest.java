/*
 * Opens the photo-group pager through SimilarPhotosGroupActivity.start with three photos and start
 * index 1, then checks that the title follows the page as position/count. The test registers
 * itself on the default EventBus only around one click of the select box, and collects the
 * PhotoEntityHolder that click posts.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.model.PhotoEntityHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimilarPhotosGroupActivityTest {
    /**
     * Filled by onEvent; because the test registers only around the click, only that click's posts
     * land here.
     */
    private final List<PhotoEntity> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(PhotoEntityHolder holder) {
        posted.add(holder.getEntity());
    }

    @Test
    public void pagesThroughGroupAndPostsToggledPhoto() {
        ArrayList<PhotoEntity> photos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            PhotoEntity photo = new PhotoEntity();
            photo.primaryId = i;
            photo.path = "/sdcard/DCIM/p" + i + ".jpg";
            photos.add(photo);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 opens the second photo, hence the title 2/3.
        SimilarPhotosGroupActivity.start(caller, 1, photos);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SimilarPhotosGroupActivity activity = Robolectric.buildActivity(SimilarPhotosGroupActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Moving to the third page updates the title to 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.cb_select).performClick();
        } finally {
            // Unregistering in finally keeps the shared default bus free of this test even if the
            // click throws.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, posted.size());
        // The posted entity is the current page's photo, id 3, and after the click its
        // isDuplicateCandidate is false.
        assertEquals(3, posted.get(0).primaryId);
        assertFalse(posted.get(0).isDuplicateCandidate);
    }
}

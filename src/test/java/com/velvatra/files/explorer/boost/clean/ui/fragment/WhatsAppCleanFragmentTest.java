/*
 * Drives WhatsAppCleanFragment inside a bare AppCompatActivity over real files in external
 * storage. In the first test, ticking the second of two files and confirming the dialog must
 * delete only that file from disk. It must also post one DeleteEvent, which this test object
 * receives while it is registered on the default EventBus, shrink the list to one row and disable
 * the delete button again. The second test shows that the delete button's state follows the tick
 * alone, even for a file of zero bytes.
 */
package com.velvatra.files.explorer.boost.clean.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;
import com.velvatra.files.explorer.boost.clean.ui.event2.DeleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppCleanFragmentTest {

    /**
     * The list is synchronized because the wait loop reads it on the test thread while the delete
     * event may arrive on another thread.
     */
    private final List<WhatsAppBean> deleted = Collections.synchronizedList(new ArrayList<>());

    /**
     * Receives events only between the register and unregister calls in the deleting test.
     */
    @Subscribe
    public void onEvent(DeleteEvent event) {
        deleted.add(event.getBean());
    }

    /**
     * Writes a real file of the given size, filled with zero bytes, so the test can see afterwards
     * whether it exists. The bean records the same path and size.
     */
    private static WhatsAppBean bean(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        WhatsAppBean bean = new WhatsAppBean();
        bean.setName(name);
        bean.setPath(file.getPath());
        bean.setSize(size);
        bean.setCategory(WhatsAppBean.CATEGORY_IMAGE);
        return bean;
    }

    @Test
    public void deletingCheckedFileRemovesItAndReportsIt() throws Exception {
        WhatsAppBean keep = bean("keep.jpg", 100);
        WhatsAppBean drop = bean("drop.jpg", 2048);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With keep first and drop second, position 1 in the list is the file meant for deletion.
        WhatsAppCleanFragment fragment = WhatsAppCleanFragment.newInstance(3, Arrays.asList(keep, drop));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EventBus.getDefault().register(this);

        fragment.onItemCheckChanged(1, true);
        TextView button = fragment.getView().findViewById(R.id.btn_delete);
        assertTrue(button.isEnabled());
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Polls for at most 500 × 10 ms, which is 5 seconds, and stops as soon as the first
        // DeleteEvent has arrived.
        for (int i = 0; i < 500 && deleted.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Unregistering keeps this test object off the shared default bus in later tests.
        EventBus.getDefault().unregister(this);

        assertFalse(new File(drop.getPath()).exists());
        assertTrue(new File(keep.getPath()).exists());
        // Exactly one event is expected, and it must be for the dropped bean.
        assertEquals(Collections.singletonList(drop), deleted);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // After the delete nothing is ticked any more, so the same button must be disabled again.
        assertFalse(button.isEnabled());
    }

    @Test
    public void tickingOnlyAnEmptyFileEnablesDelete() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WhatsAppCleanFragment fragment = WhatsAppCleanFragment.newInstance(3, Arrays.asList(bean("empty.jpg", 0)));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView button = fragment.getView().findViewById(R.id.btn_delete);

        // A 0-byte file still enables delete, so the button does not depend on the total size of
        // the ticked files.
        fragment.onItemCheckChanged(0, true);
        assertTrue(button.isEnabled());
        fragment.onItemCheckChanged(0, false);
        assertFalse(button.isEnabled());
    }
}

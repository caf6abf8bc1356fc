/*
 * Checks the text of the preview dialog's open button for each WhatsAppBean category. Image and
 * GIF files share the image wording, while document and audio files share the document wording.
 */
package com.velvatra.files.explorer.boost.clean.whatsapp.dialog;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppPreviewDialogTest {

    /**
     * Builds a bean of the given category with a name and path, shows the preview for it, and
     * reads tv_open from the latest dialog, so each call inspects the dialog it just opened.
     */
    private static String openLabel(AppCompatActivity activity, int category) {
        WhatsAppBean bean = new WhatsAppBean();
        bean.setName("f");
        bean.setPath("/sdcard/f");
        bean.setCategory(category);
        WhatsAppPreviewDialog.showPreviewDialog(activity, bean);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_open)).getText().toString();
    }

    @Test
    public void openButtonNamesTheKindOfFile() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The expected texts are read from the same string resources instead of being written out,
        // so the test does not depend on the wording itself.
        String image = activity.getString(R.string.open_whatsapp_image);
        String document = activity.getString(R.string.open_whatsapp_document);
        assertEquals(image, openLabel(activity, WhatsAppBean.CATEGORY_IMAGE));
        // A GIF is expected to get the image wording, not a label of its own.
        assertEquals(image, openLabel(activity, WhatsAppBean.CATEGORY_GIF));
        assertEquals(document, openLabel(activity, WhatsAppBean.CATEGORY_DOCUMENT));
        // Audio falls under the document wording.
        assertEquals(document, openLabel(activity, WhatsAppBean.CATEGORY_AUDIO));
    }
}

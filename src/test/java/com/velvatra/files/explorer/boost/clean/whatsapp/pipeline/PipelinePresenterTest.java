/*
 * Writes one small file into each of the WhatsAppScanner folders, runs PipelinePresenter, and
 * checks how its callback splits the files across six lists. The test polls the main looper until
 * onResultsReady has fired. It then compares each list as name:category/subCategory/size strings.
 * Received and sent files share a list, with the sent file marked by sub-category 1 and listed
 * after the received one.
 */
package com.velvatra.files.explorer.boost.clean.whatsapp.pipeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.MimeTypeMap;

import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;
import com.velvatra.files.explorer.boost.clean.whatsapp.dialog.WhatsAppScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PipelinePresenterTest {

    /**
     * Creates dir if needed and writes a zero-filled file of exactly size bytes, so the sizes in
     * the expected strings also tell the files apart.
     */
    static void put(String dir, String name, int size) throws Exception {
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    /**
     * Renders each bean as name:category/subCategory/size; for example, b.jpg from the sent-images
     * folder with 20 bytes gives b.jpg:1/1/20.
     */
    private static String names(List<WhatsAppBean> list) {
        List<String> out = new ArrayList<>();
        for (WhatsAppBean bean : list) {
            out.add(bean.getName() + ":" + bean.getCategory() + "/" + bean.getSubCategory() + "/" + bean.getSize());
        }
        return out.toString();
    }

    @Test
    public void scanSortsMediaFoldersIntoTheirOwnListsWithSentApart() throws Exception {
        // Each extension used below is mapped in the shadowed MimeTypeMap first, and the pdf
        // mapping is checked on a bean at the end.
        ShadowMimeTypeMap mime = shadowOf(MimeTypeMap.getSingleton());
        mime.addExtensionMimeTypeMapping("jpg", "image/jpeg");
        mime.addExtensionMimeTypeMapping("mp4", "video/mp4");
        mime.addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        mime.addExtensionMimeTypeMapping("pdf", "application/pdf");
        put(WhatsAppScanner.profilePhotosDir, "p.jpg", 1);
        put(WhatsAppScanner.imagesDir, "a.jpg", 10);
        put(WhatsAppScanner.sentImagesDir, "b.jpg", 20);
        // Sentosa.mp4 begins with Sent, yet it is expected as received (sub-category 0), which
        // shows that the sent split follows the folder and not the file name.
        put(WhatsAppScanner.videoDir, "Sentosa.mp4", 30);
        put(WhatsAppScanner.sentVideoDir, "w.mp4", 40);
        put(WhatsAppScanner.documentsDir, "d.pdf", 50);
        put(WhatsAppScanner.sentDocumentsDir, "e.pdf", 55);
        put(WhatsAppScanner.audioDir, "s.mp3", 60);
        put(WhatsAppScanner.sentAudioDir, "t.mp3", 65);
        // The GIF folder holds an mp4, yet it is expected in the GIF list with category 5, so the
        // folder decides the category, not the extension.
        put(WhatsAppScanner.gifsDir, "g.mp4", 70);

        List<List<WhatsAppBean>> got = new ArrayList<>();
        new PipelinePresenter(new PipelineViewCallback() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onDataReady() {
            }

            @Override
            public void onResultsReady(List<WhatsAppBean> list, List<WhatsAppBean> list2, List<WhatsAppBean> list3,
                                       List<WhatsAppBean> list4, List<WhatsAppBean> list5, List<WhatsAppBean> list6) {
                // Keeps the six lists in parameter order, and the indices checked below rely on
                // that order.
                got.addAll(Arrays.asList(list, list2, list3, list4, list5, list6));
            }
        }).start();
        // Up to 500 rounds of a 10 ms sleep plus main-looper idling, about 5 s, until the callback
        // fires; if it never does, got.get(0) below throws.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // Profile photos form a list of their own, with category 0.
        assertEquals("[p.jpg:0/0/1]", names(got.get(0)));
        assertEquals("[a.jpg:1/0/10, b.jpg:1/1/20]", names(got.get(1)));
        assertEquals("[Sentosa.mp4:2/0/30, w.mp4:2/1/40]", names(got.get(2)));
        // The fourth list holds GIFs, ahead of documents and audio, following the callback's
        // parameter order.
        assertEquals("[g.mp4:5/0/70]", names(got.get(3)));
        assertEquals("[d.pdf:3/0/50, e.pdf:3/1/55]", names(got.get(4)));
        assertEquals("[s.mp3:4/0/60, t.mp3:4/1/65]", names(got.get(5)));
        // The document bean carries the MIME type registered for pdf above.
        assertEquals("application/pdf", got.get(4).get(0).mimeType);
    }
}

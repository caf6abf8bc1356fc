package com.velvatra.files.explorer.boost.clean.module.duplicate.hash;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageHasherTest {

    private static Bitmap gradient() {
        Bitmap bitmap = Bitmap.createBitmap(90, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 90; x++) {
            int grey = x * 255 / 89;
            for (int y = 0; y < 80; y++) {
                bitmap.setPixel(x, y, Color.rgb(grey, (grey + y) % 256, grey));
            }
        }
        return bitmap;
    }

    @Test
    public void samePictureMatchesAndMissingHashNever() {
        long a = ImageHasher.differenceHash(ImageHasher.extractThumbnail(gradient(), 9, 8));
        long b = ImageHasher.differenceHash(ImageHasher.extractThumbnail(gradient(), 9, 8));
        assertEquals(0, ImageHasher.hammingDistance(a, b));
        // a missing hash never matches
        assertEquals(100, ImageHasher.hammingDistance(0, a));
    }
}

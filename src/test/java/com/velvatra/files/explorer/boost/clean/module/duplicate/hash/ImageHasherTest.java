/*
 * Checks ImageHasher's average and difference hashes on generated bitmaps. An 8 by 8 column
 * pattern with one extra white pixel must hash one bit away from the plain pattern. A gradient
 * reduced twice to a 9 by 8 thumbnail must hash identically both times.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.hash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
            // Grey rises with x from 0 to 255 (x = 89 gives 89 * 255 / 89 = 255), and green adds y
            // modulo 256, so rows differ too.
            int grey = x * 255 / 89;
            for (int y = 0; y < 80; y++) {
                bitmap.setPixel(x, y, Color.rgb(grey, (grey + y) % 256, grey));
            }
        }
        return bitmap;
    }

    /** 8x8 image, white where x < whiteColumns, plus the listed extra white pixels (x, y). */
    private static Bitmap columns(int whiteColumns, int... extra) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                bitmap.setPixel(x, y, x < whiteColumns ? Color.WHITE : Color.BLACK);
            }
        }
        // extra is read as (x, y) pairs, so columns(4, 4, 0) whitens pixel (4, 0).
        for (int i = 0; i < extra.length; i += 2) {
            bitmap.setPixel(extra[i], extra[i + 1], Color.WHITE);
        }
        return bitmap;
    }

    @Test
    public void nearIdenticalImagesHashOneBitApart() {
        // The two images differ in one cell, the 33rd of the hash (bit 31).
        long a = ImageHasher.averageHash(columns(4));
        long b = ImageHasher.averageHash(columns(4, 4, 0));
        assertEquals(1, ImageHasher.hammingDistance(a, b));
        // Narrowing the white band from 4 columns to 1 must change at least two bits.
        assertTrue(ImageHasher.hammingDistance(a, ImageHasher.averageHash(columns(1))) >= 2);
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

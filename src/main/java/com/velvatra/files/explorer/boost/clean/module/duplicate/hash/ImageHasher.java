/*
 * Turns a small bitmap into a 64-bit perceptual hash and measures how far two hashes differ.
 * Callers shrink an image with extractThumbnail, then averageHash takes an 8x8 thumbnail and
 * differenceHash takes a 9x8 one. Both read grey values through toGrayMatrix and grayValue, and
 * buildHash sets one bit per cell that is at or above the matrix mean. A hash of 0 marks a missing
 * or recycled bitmap, and hammingDistance reports any such hash as distance 100.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.hash;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;

public class ImageHasher {
    private static double[] dctScale;//余弦变换的alpha值

    static {
        dctScale = new double[32];
        for (int i = 1; i < 32; i++) {
            dctScale[i] = 1;
        }
        dctScale[0] = 1.0f / Math.sqrt(2.0);
    }

    /**
     * 获取图片的均值哈希
     *
     * @param unifiedBitmap 标准化的图片
     * @return 均值哈希
     */
    public static long averageHash(Bitmap unifiedBitmap) {
        // A photo whose bitmap fails here gets hash 0, so it can never fall under a small distance
        // threshold.
        if (unifiedBitmap == null || unifiedBitmap.isRecycled()) {
            Log.e("similar_tag", "unifiedBitmap() 格式化缩略图失败");
            return 0;
        }
        double[][] greyMatrix = toGrayMatrix(unifiedBitmap, unifiedBitmap.getWidth(), unifiedBitmap.getHeight());//灰度矩阵
        double mean_sum = meanValue(greyMatrix);//灰度值均值
        return buildHash(greyMatrix, mean_sum);
    }

    /**
     * 获取图片的差值哈希
     *
     * @param unifiedBitmap 标准化的图片
     * @return 差值哈希
     */
    public static long differenceHash(Bitmap unifiedBitmap) {
        if (unifiedBitmap == null || unifiedBitmap.isRecycled()) {
            Log.e("similar_tag", "unifiedBitmap() 格式化缩略图失败");
            return 0;
        }
        int width = unifiedBitmap.getWidth();
        int height = unifiedBitmap.getHeight();
        double[][] greyMatrix = toGrayMatrix(unifiedBitmap, width, height);//灰度矩阵

        // A 9x8 thumbnail yields 8 differences between horizontal neighbours in each of its 8
        // rows, so the matrix holds 64 cells; for example, greys 10, 14, 12 give 4 and -2.
        double[][] farme = new double[height][height];//创建差值矩阵

        for (int i = 1; i < width; i++) {
            for (int j = 0; j < height; j++) {
                farme[i - 1][j] = greyMatrix[i][j] - greyMatrix[i - 1][j];//计算差值矩阵
            }
        }
        // The threshold is the mean difference, not zero, so a step sets its bit only when it is
        // at least the average step.
        double mean_sum = meanValue(farme);//灰度值均值
        return buildHash(farme, mean_sum);
    }

    /**
     * 构这个hash值(64bit)
     *
     * @param farme    矩阵
     * @param mean_sum 灰度均值
     * @return 一个64bit的hash值
     */
    private static long buildHash(double[][] farme, double mean_sum) {
        // The matrix needs at least 64 cells, since the packing loop reads hashBit[0..63]; the 8x8
        // averages and the 9x8 differences both give exactly 64.
        int height = farme[0].length;
        int width = farme.length;

        StringBuilder hash_string = new StringBuilder();
        byte[] hashBit = new byte[width * height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                if (farme[j][i] >= mean_sum) {
                    hashBit[j * width + i] = 1;
                    hash_string.append("1");
                } else {
                    hashBit[j * width + i] = 0;
                    hash_string.append("0");
                }

            }
        }

        long hash = 0;
        long hash2 = 0;
        // hashBit[63] lands in bit 0 and hashBit[32] in bit 31 of the low half; hashBit[31..0]
        // fill the high half.
        for (int k = 0; k < 64; k++) {
            if (k < 32) {
                hash += (long) hashBit[63 - k] << k;
            } else {
                hash2 += (long) hashBit[63 - k] << (k - 32);
            }
        }
        // hash holds only bits 0..31, so adding it to the shifted high half joins the two halves
        // without any carry.
        return (hash2 << 32) + hash;
    }

    /**
     * 计算灰度均值
     */
    private static double meanValue(double[][] greyMatrix) {
        int height = greyMatrix[0].length;
        int width = greyMatrix.length;
        double sum = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                sum += greyMatrix[j][i];
            }
        }
        return sum / (height * width);
    }

    /**
     * 转换为灰度矩阵
     */
    private static double[][] toGrayMatrix(Bitmap norm_bit, int width, int height) {
        double[][] bitMatrix = new double[width][height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                //获取透明度、ARGB色域
                bitMatrix[i][j] = grayValue(norm_bit.getPixel(i, j));
            }
        }
        return bitMatrix;
    }

    /**
     * 创建标准化的图片
     */
    public static Bitmap extractThumbnail(Bitmap bit, int width, int height) {
        if (bit == null || bit.isRecycled()) {
            Log.e("similar_tag", "unifiedBitmap() 获取缩略图失败");
            return null;
        }
        Bitmap norm_bit = ThumbnailUtils.extractThumbnail(bit, width, height);

        // Converting to ARGB_8888 lets getPixel return plain colour ints for grayValue; a null
        // thumbnail is passed on, and the hash methods return 0 for it.
        if (norm_bit != null && norm_bit.getConfig() != Bitmap.Config.ARGB_8888) {
            norm_bit = norm_bit.copy(Bitmap.Config.ARGB_8888, false);
        }
        return norm_bit;
    }

    /**
     * 计算灰度值：GRAY = R*0.3 + G*0.59 +B*0.11
     *
     * @param pixelValue 颜色值
     * @return 灰度值
     */
    private static double grayValue(int pixelValue) {
        // Alpha is ignored and only red, green and blue are weighted: opaque white 0xFFFFFFFF
        // gives 255, and pure red 0xFFFF0000 gives 255*0.3 = 76.5.
        return ((pixelValue >> 16) & 0xFF) * 0.3 + ((pixelValue >> 8) & 0xFF) * 0.59 + (pixelValue & 0xFF) * 0.11;
    }

    /**
     * 计算汉明距离：
     * hash1 、hash2相同返回0，
     * 这里目的是将两个哈希值x、y之间转换成二进制,只要x、y中有一位不同则返回值中的一位也为1，每个位都与1做与操作并统计1的个数，得到汉明距离
     *
     * @param hash1 hash值
     * @param hash2 hash值
     * @return 汉明距离
     */
    public static int hammingDistance(long hash1, long hash2) {
        if (hash1 == 0 || hash2 == 0) {
            return 100;
        }
        int distance = 0;
        long result = hash1 ^ hash2;
        // Each pass clears the lowest set bit of the XOR, so the count equals the number of
        // differing bits; 0b1011 against 0b0010 gives 0b1001, which clears in two passes, so the
        // distance is 2.
        while (result != 0) {
            result &= result - 1;
            distance++;
        }
        return distance;
    }

}

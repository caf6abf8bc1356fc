/*
 * Holds the billing product ids, grouped as monthly, yearly, no-ads and subscription lists.
 */
package com.velvatra.files.explorer.boost.clean.module.billing;

import java.util.Arrays;

public class BillingSkus {

    public static final String[] SKUS_YEARLY = {"file_no_ads_yearly", "sub_year_1", "sub_year"};

    public static final String[] SKUS_MONTHLY = {"file_no_ads_month", "sub_month_1", "sub_month"};

    /**
     * Holds six ids, the three monthly ones followed by the three yearly ones. It has to stay
     * below both arrays, because static fields initialize in textual order and an earlier position
     * would pass null to concat.
     */
    public static final String[] SKUS_NO_ADS = concat(SKUS_MONTHLY, SKUS_YEARLY);

    public static final String[] SKUS_SUBSCRIPTIONS = {"sub_month_1", "sub_year_1", "sub_month", "sub_year"};

    /**
     * Copies first, padded to the total length, then copies each later array in at the running
     * offset; with 3 and 3 elements, the second array starts at index 3.
     */
    public static <T> T[] concat(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }

        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }

        return result;
    }

}

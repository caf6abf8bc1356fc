/*
 * Turns a raw phone number into a "+" followed by digits and looks up its region, area description
 * and carrier with libphonenumber. formatNumber rewrites a leading "00" as "+" and keeps an
 * explicit "+". Otherwise it prefixes the calling code from getCountryCode, which tries the
 * network country, then the system locale, then 1. parseCallResult parses that string with the
 * same country as the default region and fills a CallResultData only for a valid number.
 */
package com.velvatra.files.explorer.boost.clean.module.call.util;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public class PhoneNumberHelper {

    /**
     * Keeps only characters that have a decimal value and appends that value. So "(555) 123-4567"
     * gives "5551234567", and digits from other scripts come out as ASCII. Null input returns
     * null.
     */
    public static String extractDigits(String s) {
        if (s == null) {
            return null;
        }
        int length = s.length();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int num = Character.digit(c, 10);
            if (num != -1) {
                builder.append(num);
            }
        }
        return builder.toString();
    }

    /**
     * With country code 1, "555-1234" becomes "+15551234", and "0044 20 7946" becomes "+44207946"
     * after the "00" rewrite. Null or empty input returns "".
     */
    public static String formatNumber(Context context, String number) {
        String result = "";
        if (!TextUtils.isEmpty(number)) {
            number = normalizeZeroPrefix(number);
            if (number.startsWith("+")) {
                result = "+" + extractDigits(number);
            } else {
                result = getCountryCodePrefix(context) + extractDigits(number);
            }
        }
        return result;
    }

    public static CallResultData parseCallResult(String number) {
        CallResultData result = new CallResultData();
        if (!TextUtils.isEmpty(number)) {

            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                // Parse errors are printed and leave phoneNumber null, which sends control to the
                // early return below.
                phoneNumber = PhoneNumberUtil.getInstance().parse(number, PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(getCountryCode(FileApplication.getInstance())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An unparsed or invalid number returns the data with every lookup field unset, so the
            // caller shows its unknown labels.
            if (phoneNumber != null && PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)) {
                try {
                    String region = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                    if (!TextUtils.isEmpty(region)) {
                        result.countryCode = region;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return result;
            }

            if (phoneNumber != null) {
                try {
                    // Area and carrier names are both requested in English; an empty result leaves
                    // the field null.
                    String areaName = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(phoneNumber, Locale.ENGLISH);
                    if (!TextUtils.isEmpty(areaName)) {
                        result.stateCode = areaName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (phoneNumber != null) {
                try {
                    String serviceArea = PhoneNumberToCarrierMapper.getInstance().getNameForNumber(phoneNumber, Locale.ENGLISH);
                    if (!TextUtils.isEmpty(serviceArea)) {
                        result.operator = serviceArea;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static int getCountryCode(Context context) {
        int countryCode = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String countryIso = telephonyManager.getNetworkCountryIso();
                if (!TextUtils.isEmpty(countryIso)) {
                    // Region codes are upper case in libphonenumber, so "gb" becomes "GB" and maps
                    // to 44. An unknown region maps to 0, which triggers the locale fallback
                    // below.
                    countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryIso.toUpperCase(Locale.ROOT));
                }
            }
        } catch (Exception e) {
        }

        // Fall back to the system locale's country when the network gives none
        if (countryCode == 0) {
            try {
                Locale locale = null;
                try {
                    locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
                } catch (Exception e) {
                    locale = Locale.getDefault();
                }
                String country = locale.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(country);
                }
            } catch (Exception e) {
            }
        }
        // When neither the network nor the locale gives a known country, 1 is used, so a number
        // without "+" gets "+1".
        if (countryCode == 0) {
            countryCode = 1;
        }
        return countryCode;
    }

    public static String getCountryCodePrefix(Context context) {
        return "+" + getCountryCode(context);
    }

    /**
     * Only a leading "00" is replaced. startsWith guarantees replaceFirst hits the start, so
     * "0049..." becomes "+49..." while "100..." is left unchanged.
     */
    public static String normalizeZeroPrefix(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("00") ? phoneNumber.replaceFirst("00", "+") : phoneNumber;
    }
}

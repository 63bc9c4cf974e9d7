/*
 * Formats air-quality pollutant labels for display. The text is upper-cased, "PM25" is rewritten
 * as "PM2.5", and the trailing digits of each known pollutant name are drawn at 70% size, like a
 * subscript. Two variants share this logic: the first marks only the first occurrence of each
 * name, while the While variant marks every occurrence. Every span comes from getSpan, so no span
 * object is shared between ranges.
 */
package com.zenvora.prospect.utils;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

public class StringUtils {
    /**
     * Each name's shrunken tail starts at a fixed offset set in the setSpan calls: 2 for PM, SO
     * and NO names, 1 for O3, 3 for AQI2.
     */
    public static final String PM25 = "PM25";
    public static final String PM25_DOT = "PM2.5";
    public static final String PM10 = "PM10";
    public static final String SO2 = "SO2";
    public static final String O3 = "O3";
    public static final String NO2 = "NO2";
    public static final String AQI2 = "AQI2";

    /**
     * Returns the upper-cased text with each pollutant's first occurrence given a small tail, e.g.
     * "pm10" becomes "PM10" with "10" at 0.7 size.
     */
    public static CharSequence getFirstApiSpanString(String firstAlert) {
        CharSequence firstApi = firstAlert;
        // Null or empty input is returned unchanged; any other input is returned upper-cased even
        // when no name matches.
        if (!TextUtils.isEmpty(firstAlert)) {
            String upperApi = firstAlert.toUpperCase().replace(PM25, PM25_DOT);
            SpannableString msp = new SpannableString(upperApi);
            String AlerUp = upperApi.toUpperCase();

            int index = AlerUp.indexOf(PM25);
            if (index != -1) {
                // For "PM2.5" at index 0 the span covers 2 to 5, shrinking "2.5".
                msp.setSpan(getSpan(), index + 2, index + PM25.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index = AlerUp.indexOf(PM25_DOT);
            if (index != -1) {
                msp.setSpan(getSpan(), index + 2, index + PM25_DOT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            index = AlerUp.indexOf(PM10);
            if (index != -1) {
                msp.setSpan(getSpan(), index + 2, index + PM10.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            index = AlerUp.indexOf(SO2);
            if (index != -1) {
                msp.setSpan(getSpan(), index + 2, index + SO2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            index = AlerUp.indexOf(O3);
            if (index != -1) {
                // Only one letter precedes the digit here, so the span starts at offset 1 and
                // covers just "3".
                msp.setSpan(getSpan(), index + 1, index + O3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            index = AlerUp.indexOf(NO2);
            if (index != -1) {
                msp.setSpan(getSpan(), index + 2, index + NO2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            index = AlerUp.indexOf(AQI2);
            if (index != -1) {
                // The span starts after "AQI" and covers only the trailing "2".
                msp.setSpan(getSpan(), index + 3, index + AQI2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            firstApi = msp;
        }
        return firstApi;
    }

    /**
     * Same as getFirstApiSpanString but marks every occurrence of each name. For "PM10 PM10": a
     * match at 0 gives span 2 to 4, index moves to 2, the next match at 5 gives span 7 to 9, index
     * moves to 7, and the search then ends.
     */
    public static CharSequence getFirstApiSpanStringWhile(String firstAlert) {
        CharSequence firstApi = firstAlert;
        if (!TextUtils.isEmpty(firstAlert)) {
            String upperApi = firstAlert.toUpperCase().replace(PM25, PM25_DOT);
            SpannableString msp = new SpannableString(upperApi);
            String AlerUp = upperApi.toUpperCase();

            int index = 0;
            while ((index = AlerUp.indexOf(PM25, index)) != -1) {
                msp.setSpan(getSpan(), index + 2, index + PM25.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Moving index past the match start makes the next indexOf skip this match, so the
                // loop always advances and ends.
                index += 2;
            }
            index = 0;
            while ((index = AlerUp.indexOf(PM25_DOT, index)) != -1) {
                msp.setSpan(getSpan(), index + 2, index + PM25_DOT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += 2;
            }
            index = 0;
            while ((index = AlerUp.indexOf(PM10, index)) != -1) {
                msp.setSpan(getSpan(), index + 2, index + PM10.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += 2;
            }
            index = 0;
            while ((index = AlerUp.indexOf(SO2, index)) != -1) {
                msp.setSpan(getSpan(), index + 2, index + SO2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += 2;
            }
            index = 0;
            while ((index = AlerUp.indexOf(O3, index)) != -1) {
                msp.setSpan(getSpan(), index + 1, index + O3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += 1;
            }
            index = 0;
            while ((index = AlerUp.indexOf(NO2, index)) != -1) {
                msp.setSpan(getSpan(), index + 2, index + NO2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += 2;
            }
            index = 0;
            while ((index = AlerUp.indexOf(AQI2, index)) != -1) {
                msp.setSpan(getSpan(), index + 3, index + AQI2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += 3;
            }
            firstApi = msp;
        }
        return firstApi;
    }

    @NonNull
    private static RelativeSizeSpan getSpan() {
        return new RelativeSizeSpan(0.7f);
    }
}

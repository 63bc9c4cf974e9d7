/*
 * Builds display text for pollutant names, drawing the digit part of PM2.5, PM10, SO2, O3, NO2 and
 * AQI2 at 70% size. Both public builders first uppercase the input and rewrite PM25 as PM2.5, then
 * wrap the result in a SpannableString. getFirstApiSpanString shrinks only the first match of each
 * name, while getFirstApiSpanStringWhile shrinks every match. The returned text is therefore
 * uppercase even for lowercase input.
 */
package com.zenvora.prospect.utils;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import org.apache.commons.lang3.StringUtils;

public class StrUtils {

    public static final String PM25_DOT = "PM2.5";
    public static final String PM25 = "PM25";
    public static final String PM10 = "PM10";
    public static final String SO2 = "SO2";
    public static final String O3 = "O3";
    public static final String NO2 = "NO2";
    public static final String AQI2 = "AQI2";

    /**
     * 将污染物名称中的数字部分缩小显示（每种污染物只处理第一次出现）
     */
    public static CharSequence getFirstApiSpanString(String str) {
        if (!TextUtils.isEmpty(str)) {
            // For example, "pm25,o3" becomes "PM2.5,O3". PM2.5 at 0 gets a span over [2,5),
            // covering "2.5", and O3 at 6 gets a span over [7,8), covering "3". Null or empty
            // input skips this block and is returned unchanged.
            str = str.toUpperCase().replace(PM25, PM25_DOT);
            SpannableString msp = new SpannableString(str);
            int start = 0;
            String tmpStr = str.toUpperCase();
            if ((start = tmpStr.indexOf(PM25)) != -1) {
                msp.setSpan(getSpan(), start + 2, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((start = tmpStr.indexOf(PM25_DOT)) != -1) {
                msp.setSpan(getSpan(), start + 2, start + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((start = tmpStr.indexOf(PM10)) != -1) {
                msp.setSpan(getSpan(), start + 2, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((start = tmpStr.indexOf(SO2)) != -1) {
                msp.setSpan(getSpan(), start + 2, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((start = tmpStr.indexOf(O3)) != -1) {
                msp.setSpan(getSpan(), start + 1, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((start = tmpStr.indexOf(NO2)) != -1) {
                msp.setSpan(getSpan(), start + 2, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((start = tmpStr.indexOf(AQI2)) != -1) {
                msp.setSpan(getSpan(), start + 3, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            return msp;
        }
        return str;
    }

    /**
     * 将污染物名称中的数字部分缩小显示
     * 如果某个污染物出现了多次，都会缩小
     */
    public static CharSequence getFirstApiSpanStringWhile(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = str.toUpperCase().replace(PM25, PM25_DOT);
            SpannableString msp = new SpannableString(str);
            int start = 0;
            String tmpStr = str.toUpperCase();
            // Each loop moves start past the matched letters before the next indexOf, so every
            // occurrence gets its own span and the loop always ends.
            while ((start = tmpStr.indexOf(PM25, start)) != -1) {
                start += 2;
                msp.setSpan(getSpan(), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = 0;
            while ((start = tmpStr.indexOf(PM25_DOT, start)) != -1) {
                start += 2;
                msp.setSpan(getSpan(), start, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = 0;
            while ((start = tmpStr.indexOf(PM10, start)) != -1) {
                start += 2;
                msp.setSpan(getSpan(), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = 0;
            // For example, "SO2/SO2" finds SO2 at 0 and spans [2,3), then finds it at 4 and spans
            // [6,7), then stops.
            while ((start = tmpStr.indexOf(SO2, start)) != -1) {
                start += 2;
                msp.setSpan(getSpan(), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = 0;
            while ((start = tmpStr.indexOf(O3, start)) != -1) {
                start++;
                msp.setSpan(getSpan(), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = 0;
            while ((start = tmpStr.indexOf(NO2, start)) != -1) {
                start += 2;
                msp.setSpan(getSpan(), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = 0;
            while ((start = tmpStr.indexOf(AQI2, start)) != -1) {
                start += 3;
                msp.setSpan(getSpan(), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            return msp;
        }
        return str;
    }

    /**
     * A new span is needed for every setSpan call, because setting the same span object again on a
     * Spannable moves it to the new range instead of adding a second one.
     */
    @NonNull
    private static RelativeSizeSpan getSpan() {
        return new RelativeSizeSpan(0.7f);
    }

    /**
     * Delegates to commons-lang3, so null, empty and whitespace-only text all count as blank.
     */
    public static boolean isBlank(CharSequence str){
        return StringUtils.isBlank(str);
    }
}

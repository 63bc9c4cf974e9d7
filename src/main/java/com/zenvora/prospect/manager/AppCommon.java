/*
 * Static helpers used by the screens. dateDiff formats elapsed time in days, hours, minutes and
 * seconds. A pair of methods finish a refresh or load-more on a SmartRefreshLayout and update its
 * list. getBatteryDrawable maps battery levels to icons, navigationByApp opens a map app, and
 * reportError logs failures. UN_READ_MESSAGE_COUNT is a plain shared static.
 */
package com.zenvora.prospect.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvora.prospect.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * App-wide helpers shared by the screens.
 */
public class AppCommon {

    private static final String TAG = "AppCommon";
    /**
     * Day, hour, minute and second in milliseconds, largest first. UNIT_NAMES must stay in the
     * same order and length.
     */
    private static final long[] UNIT_MS = {24 * 3600000L, 3600000L, 60000L, 1000L};
    private static final String[] UNIT_NAMES = {"天", "小时", "分钟", "秒"};

    /**
     * A mutable static with no locking, readable and writable by any screen.
     */
    public static int UN_READ_MESSAGE_COUNT = 0;

    /**
     * Time from time (in pattern) to nowMs, e.g. "2小时5分钟30秒"; "" when time does not parse.
     */
    public static String dateDiff(String time, long nowMs, String pattern) {
        return dateDiff(time, nowMs, pattern, UNIT_MS.length);
    }

    /**
     * As dateDiff, with only the two largest units, e.g. "2小时5分钟".
     */
    public static String dateDiffTwoUnit(String time, long nowMs, String pattern) {
        return dateDiff(time, nowMs, pattern, 2);
    }

    private static String dateDiff(String time, long nowMs, String pattern, int units) {
        long diff;
        try {
            // A time after nowMs gives 0, which becomes "0秒". A null time or a bad pattern throws
            // a RuntimeException, which is caught here and gives "".
            diff = Math.max(0, nowMs - new SimpleDateFormat(pattern).parse(time).getTime());
        } catch (ParseException | RuntimeException e) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Units are counted only once output starts, so leading zero units are skipped but later
        // zeros count. For example, 3,600,000 ms gives "1小时0分钟0秒", or "1小时0分钟" with two units.
        for (int i = 0; i < UNIT_MS.length && units > 0; i++) {
            // For 7,530,000 ms: 0 days, then 2 hours with 330,000 left, 5 minutes with 30,000
            // left, then 30 seconds, which gives "2小时5分钟30秒".
            long value = diff / UNIT_MS[i];
            diff %= UNIT_MS[i];
            if (value > 0 || text.length() > 0) {
                text.append(value).append(UNIT_NAMES[i]);
                units--;
            }
        }
        // A difference under one second appends nothing, so this fallback returns "0秒".
        return text.length() > 0 ? text.toString() : "0秒";
    }

    /**
     * Puts a loaded page into list (page 0 replaces it) and ends the refresh or load-more; an
     * empty page turns load-more off until the next refresh.
     */
    public static <T> void successRefreshLayout(SmartRefreshLayout refreshLayout, List<T> list, List<T> data, int page) {
        // Page 0 is a refresh and replaces the list. Any other page is a load-more and appends to
        // it.
        if (page == 0) {
            list.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (data != null) {
            list.addAll(data);
        }
        // A null or empty page turns load-more off. A later non-empty page 0 turns it back on.
        refreshLayout.setEnableLoadMore(data != null && !data.isEmpty());
    }

    /**
     * Only ends the spinner for that page kind and leaves the list unchanged.
     */
    public static void errorRefreshLayout(SmartRefreshLayout refreshLayout, int page) {
        if (page == 0) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Battery level 1 (lowest) to 4 as the devices report it; other values show the normal icon.
     */
    public static int getBatteryDrawable(double voltage) {
        // The cast truncates, so 2.9 shows the battery_2 icon, and 0 or 5 show battery_normal.
        switch ((int) voltage) {
            case 1:
                return R.drawable.battery_1;
            case 2:
                return R.drawable.battery_2;
            case 3:
                return R.drawable.battery_3;
            case 4:
                return R.drawable.battery_4;
            default:
                return R.drawable.battery_normal;
        }
    }

    /**
     * Hands the point to a map app for navigation.
     */
    public static void navigationByApp(Context context, double lat, double lng) {
        // The q part asks the map app to mark the same coordinates as well as centring on them.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        // With no app to handle geo URIs, startActivity would throw, so the user gets a toast
        // instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "未找到可用的地图应用", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }

    public static void reportError(Throwable e) {
        Log.e(TAG, "error", e);
    }
}

/*
 * Turns pollutant readings along a track into Baidu map marker bitmaps and caches them by a key
 * built from the reading. getBitmapDescriptor builds the key, returns a cached descriptor if
 * present, and otherwise inflates a small unchecked or large checked marker layout, labels and
 * colours it, and stores it. Track parses its string value to a float once, and a value of 0 or
 * less shows as a grey "--". clear frees every cached bitmap, after which lookups rebuild them.
 */
package com.zenvora.prospect.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.zenvora.prospect.R;
import com.zenvora.prospect.utils.PolutionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class MapPresenter {

    /**
     * Shared formatters: receive times are parsed with the full pattern and shown on checked
     * markers with the clock-only pattern.
     */
    public final static SimpleDateFormat SIMPLEDATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat HOURSIMPLEDATEFORMAT = new SimpleDateFormat("HH:mm:ss");

    /**
     * Cache of built marker bitmaps keyed by gennerateBitmapKey, filled by getBitmapDescriptor and
     * emptied by clear.
     */
    ConcurrentHashMap<String, BitmapDescriptor> bitmapMap = new ConcurrentHashMap<>();
    private final Context context;

    public Context getContext() {
        return context;
    }

    public MapPresenter(Context context) {
        this.context = context;
    }


    /**
     * Recycles each cached bitmap before emptying the map, so descriptors handed out earlier
     * should not be drawn after this.
     */
    public void clear() {

        Collection<BitmapDescriptor> values = bitmapMap.values();
        for (BitmapDescriptor descritor : values) {
            if (descritor != null) {
                descritor.recycle();
            }
        }
        bitmapMap.clear();
    }

    public static class Track {

        private String receiveTime;
        private String val;
        private Float valFloat;

        public Track(String val, String receiveTime) {
            this.receiveTime = receiveTime;
            this.val = val;
        }

        /**
         * Parses val once and keeps it in valFloat; a null or non-numeric val makes Float.valueOf
         * throw, which is caught and stored as 0, so the track shows "--". For example "35" gives
         * 35.0 and "abc" gives 0.
         */
        public float getFloatVal() {
            if (valFloat != null) {
                return valFloat;
            } else {
                try {
                    valFloat = Float.valueOf(getVal());
                    if (valFloat == null) {
                        valFloat = 0F;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    valFloat = 0F;
                }
                return valFloat;
            }
        }

        public String getVal() {
            return val;
        }

        public String getReceiveTime() {
            return receiveTime;
        }
    }

    /**
     * Checks the cache first; on a miss the checked flag picks the large or small marker, and the
     * new descriptor is cached under the same key, so later calls with an equal key return the
     * same object.
     */
    public BitmapDescriptor getBitmapDescriptor(Track track, String pollutionType, boolean isCheck) {
        String key = gennerateBitmapKey(track, isCheck, pollutionType);
        BitmapDescriptor descriptor = bitmapMap.get(key);
        if (descriptor == null) {
            if (isCheck) {
                descriptor = getCheckedMarker(track, pollutionType);
            } else {
                descriptor = getUnCheckedMarker(track, pollutionType);
            }
            putBitMapDescriptor(key, descriptor);
        }
        return descriptor;
    }

    private void putBitMapDescriptor(String key, BitmapDescriptor bitmapDescriptor) {
        bitmapMap.put(key, bitmapDescriptor);
    }

    /**
     * A null track or a value of 0 or less maps to "--", so all such unchecked markers share one
     * cached descriptor; a checked one keeps its time label, so its key holds the time too.
     * Otherwise the key holds pollutant, float value and time. For example, a checked "PM25" track
     * with value "35" gives "checked_PM25_35.0_" followed by the receive time.
     */
    public String gennerateBitmapKey(Track track, boolean isCheck, String pollutionType) {
        String tag;
        if (track == null) {
            tag = "--";
        } else {
            float val = track.getFloatVal();
            if (val <= 0) {
                tag = isCheck ? "checked_--_" + track.getReceiveTime() : "--";
            } else {
                tag = (isCheck ? "checked_" : "") + pollutionType + "_" + val + "_" + track.getReceiveTime();
            }
        }
        return tag;
    }

    /**
     * Shows the raw value string, or grey "--" when the parsed value is 0 or less, and lets
     * PolutionUtils pick the background from the pollutant index and value before the view is
     * rendered to a bitmap.
     */
    public BitmapDescriptor getUnCheckedMarker(Track track, String pollutionType) {
        View markerViewTextView = LayoutInflater.from(getContext()).inflate(R.layout.map_point_tv, null);
        TextView textView = (TextView) markerViewTextView.findViewById(R.id.tv);
        float val = track.getFloatVal();
        textView.setText(val <= 0 ? "--" : track.getVal());
        textView.setTextColor(val <= 0 ? Color.parseColor("#808080") : Color.WHITE);
        int intByPollutantType = PolutionUtils.getIntByPollutantType(pollutionType);
        int unCheckedTrackIcon = PolutionUtils.getTrackIcon(intByPollutantType, 0, val);
        textView.setBackgroundResource(unCheckedTrackIcon);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(markerViewTextView);
        return descriptor;
    }

    public BitmapDescriptor getCheckedMarker(Track track, String pollutionType) {
        View markerViewBigTextView = LayoutInflater.from(getContext()).inflate(R.layout.map_point_big_tv, null);
        TextView time = (TextView) markerViewBigTextView.findViewById(R.id.time);
        // The time label keeps only the clock part, so a receive time ending in 08:30:15 shows as
        // 08:30:15; if it does not parse, the label is hidden and the marker still shows the
        // value.
        try {
            time.setVisibility(View.VISIBLE);
            Date parse = SIMPLEDATEFORMAT.parse(track.getReceiveTime());
            time.setText(HOURSIMPLEDATEFORMAT.format(parse));
        } catch (ParseException e) {
            e.printStackTrace();
            time.setVisibility(View.GONE);
        }
        TextView text = (TextView) markerViewBigTextView.findViewById(R.id.tv);
        float val = track.getFloatVal();
        text.setText(val <= 0 ? "--" : track.getVal());
        text.setTextColor(val <= 0 ? Color.parseColor("#808080") : Color.WHITE);
        int intByPollutantType = PolutionUtils.getIntByPollutantType(pollutionType);
        // Same text and colour rules as the small marker, but the background comes from
        // getTrackBigIcon.
        int checkedTrackIcon = PolutionUtils.getTrackBigIcon(intByPollutantType, 0, val);
        text.setBackgroundResource(checkedTrackIcon);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(markerViewBigTextView);
        return descriptor;
    }
}

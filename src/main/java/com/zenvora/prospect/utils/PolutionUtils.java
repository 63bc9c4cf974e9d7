/*
 * Grades a pollutant reading into a level from 1 to 6 against the band table pulutionConfig, then
 * turns that level into display resources: a text color, a background color resource, and small or
 * large track point drawables. Every color and icon method goes through getPolutionLevel, so a
 * change to the table or to its clamping changes all of them together. The pilution_type and
 * polution_step constants are the table's first two indexes, and getIntByPollutantType turns a
 * pollutant name into the first of them. getPollutantNameByIndex uses a numbering of its own, and
 * getIndexText labels an index by fixed thresholds without the table.
 */
package com.zenvora.prospect.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.zenvora.prospect.R;

/**
 * pulutionConfig rows follow the pilution_type constants 0 to 7, plus a ninth row that no constant
 * names. Each row has exactly two columns, hour then day. Bands share their boundaries and are
 * searched in order, so a boundary value such as 50 falls in the lower band. Column lengths
 * differ: most hold seven bands, but the SO2 hourly column has four, the O3 daily column has five
 * and the ninth row has three.
 */
public class PolutionUtils {

    // 各污染物在各时间粒度下的分级区间 [类型][粒度][等级] = {下限, 上限}
    public static double[][][][] pulutionConfig = {
            //AQI
            {{{0.0, 50.0}, {50.0, 100.0}, {100.0, 150.0}, {150.0, 200.0}, {200.0, 300.0}, {300.0, 400.0}, {400.0, 500.0}}
                    , {{0.0, 50.0}, {50.0, 100.0}, {100.0, 150.0}, {150.0, 200.0}, {200.0, 300.0}, {300.0, 400.0}, {400.0, 500.0}}
            },
            //PM10
            {{{0.0, 50.0}, {50.0, 150.0}, {150.0, 250.0}, {250.0, 350.0}, {350.0, 420.0}, {420.0, 500.0}, {500.0, 600.0}}
                    , {{0.0, 50.0}, {50.0, 150.0}, {150.0, 250.0}, {250.0, 350.0}, {350.0, 420.0}, {420.0, 500.0}, {500.0, 600.0}}
            },
            //PM2.5
            {{{0.0, 35.0}, {35.0, 75.0}, {75.0, 115.0}, {115.0, 150.0}, {150.0, 250.0}, {250.0, 350.0}, {350.0, 500.0}}
                    , {{0.0, 35.0}, {35.0, 75.0}, {75.0, 115.0}, {115.0, 150.0}, {150.0, 250.0}, {250.0, 350.0}, {350.0, 500.0}}
            },
            //SO2
            {{{0.0, 150.0}, {150.0, 500.0}, {500.0, 650.0}, {650.0, 800.0}}
                    ,{{0.0, 50.0}, {50.0, 150.0}, {150.0, 475.0}, {475.0, 800.0}, {800.0, 1600.0}, {1600.0, 2100.0}, {2100.0, 2620.0}}
            },
            //NO2
            {{{0.0, 100.0}, {100.0, 200.0}, {200.0, 700.0}, {700.0, 1200.0}, {1200.0, 2340.0}, {2340.0, 3090.0}, {3090.0, 3840.0}}
                    , {{0.0, 40.0}, {40.0, 80.0}, {80.0, 180.0}, {180.0, 280.0}, {280.0, 565.0}, {565.0, 750.0}, {750.0, 940.0}}
            },
            //CO
            {{{0.0, 5.0}, {5.0, 10.0}, {10.0, 35.0}, {35.0, 60.0}, {60.0, 90.0}, {90.0, 120.0}, {120.0, 150.0}}
                    ,{{0.0, 2.0}, {2.0, 4.0}, {4.0, 14.0}, {14.0, 24.0}, {24.0, 36.0}, {36.0, 48.0}, {48.0, 60.0}}
            },
            //O3
            {{{0.0, 160.0}, {160.0, 200.0}, {200.0, 300.0}, {300.0, 400.0}, {400.0, 800.0}, {800.0, 1000.0}, {1000.0, 1200.0}}
                    , {{0.0, 100.0}, {100.0, 160.0}, {160.0, 215.0}, {215.0, 265.0}, {265.0, 800.0}}

            },
            //TVOC
            {{{0.0, 50.0}, {50.0, 100.0}, {100.0, 150.0}, {150.0, 200.0}, {200.0, 300.0}, {300.0, 400.0}, {400.0, 500.0}}
                    , {{0.0, 50.0}, {50.0, 100.0}, {100.0, 150.0}, {150.0, 200.0}, {200.0, 300.0}, {300.0, 400.0}, {400.0, 500.0}}
            },
            {{{0.0, 0.4}, {0.4, 1.0}, {1.0, Integer.MAX_VALUE}}
                    , {{0.0, 0.4}, {0.4, 1.0}, {1.0, Integer.MAX_VALUE}}
            }
    };

    /**
     * 计算污染等级
     *
     * @param polution_type 污染物类型
     * @param polution_step 时间粒度
     * @param value         数值
     * @return 污染等级 1-6
     */
    public static int getPolutionLevel(int polution_type, int polution_step, double value) {
        int result = 1;

        // polution_type must be a row of the table and polution_step a column of that row. The -1
        // that getIntByPollutantType returns for unknown names, or the month and year steps, which
        // have no column, fail this check and yield level 1.
        if (polution_type >= 0 && polution_type < pulutionConfig.length
                && polution_step < pulutionConfig[polution_type].length) {
            double[][] polution_level = pulutionConfig[polution_type][polution_step];

            // level stays 0 when no band matches, as for a value below the first lower bound or
            // NaN, so such values give level 1 unless the clamp below applies.
            int level = 0;
            for (int i = 0; i < polution_level.length; i++) {
                double[] tmp_level = polution_level[i];
                // The first match wins. An AQI hourly value of 100 matches {50, 100} at i=1 before
                // {100, 150} is reached, which gives level 2.
                if (tmp_level[0] <= value && tmp_level[1] >= value) {
                    level = i;

                    break;
                }
            }

            // Clamps to the top level. Band index 6 of a seven-band column, and any value at or
            // above the column's last upper bound, both give level 6. For example, AQI 450 matches
            // i=6 and becomes 5, giving 6. SO2 hourly 900 matches nothing but exceeds 800, giving
            // 6. SO2 hourly exactly 800 also gives 6, even though it matched band 3.
            if (level > 5 || polution_level[polution_level.length - 1][1] <= value)
                level = 5;

            result = level + 1;
        }

        return result;
    }

    /**
     * 查询污染物字体颜色
     *
     * @param polution_type 污染物类型
     * @param polution_step 时间粒度
     * @param value         数值
     * @return 污染物颜色
     */
    public static int getPolutionTextColor(int polution_type, int polution_step, double value) {
        // Level 2 gets dark gray text and every other level gets white, including the level 1
        // reported for an out-of-range type or step. The result is a packed ARGB value from
        // Color.rgb, not a resource id.
        int level = getPolutionLevel(polution_type, polution_step, value);
        if (level == 2)
            return Color.rgb(0x33, 0x33, 0x33);

        return Color.rgb(0xff, 0xff, 0xff);
    }


    /**
     * 查询污染物背景颜色
     *
     * @param polution_type 污染物类型
     * @param polution_step 时间粒度
     * @param value         数值
     * @return 污染物颜色
     */
    public static int getPolutionBkgColor(int polution_type, int polution_step, double value) {
        // Unlike getPolutionTextColor, this returns a color resource id that the caller must still
        // resolve. Level 1 keeps the polution_level_1 default.
        int resColor = R.color.polution_level_1;
        int level = getPolutionLevel(polution_type, polution_step, value);
        switch (level) {
            case 2:
                resColor = R.color.polution_level_2;
                break;
            case 3:
                resColor = R.color.polution_level_3;
                break;
            case 4:
                resColor = R.color.polution_level_4;
                break;
            case 5:
                resColor = R.color.polution_level_5;
                break;
            case 6:
                resColor = R.color.polution_level_6;
                break;
            default:
                break;
        }
        return resColor;
    }

    /**
     * Ranges are open below and closed above. So 50 is 优 and 51 is 良, 150 is 轻度污染 and 151 is 中度污染,
     * while 0 and negative indexes also give 优.
     */
    public static String getIndexText(int index) {
        return index > 0 && index <= 50 ? "优" :
                index > 50 && index <= 100 ? "良" :
                        index > 100 && index <= 150 ? "轻度污染" :
                                index > 150 && index <= 200 ? "中度污染" :
                                        index > 200 && index <= 300 ? "重度污染" :
                                                index > 300 ? "严重污染" : "优";
    }

    /**
     * These are row indexes into pulutionConfig, so reordering either the constants or the table
     * rows breaks the pairing that getPolutionLevel relies on.
     */
    public interface pilution_type {
        public static final int aqi = 0;
        public static final int pm10 = 1;
        public static final int pm25 = 2;
        public static final int so2 = 3;
        public static final int no2 = 4;
        public static final int co = 5;
        public static final int o3 = 6;
        public static final int tvoc = 7;


    }

    /**
     * These are column indexes into each pulutionConfig row, with hour as column 0 and day as
     * column 1.
     */
    public interface polution_step {
        public static final int hour = 0;
        public static final int day = 1;
        public static final int month = 2;
        public static final int year = 3;
    }

    /**
     * Maps the level to the small track point drawable, and level 1 keeps track_point_level1.
     */
    public static int getTrackIcon(int polution_type, int polution_step, double value) {
        int resIcon = R.drawable.track_point_level1;
        int level = getPolutionLevel(polution_type, polution_step, value);
        switch (level) {
            case 2:
                resIcon = R.drawable.track_point_level2;
                break;
            case 3:
                resIcon = R.drawable.track_point_level3;
                break;
            case 4:
                resIcon = R.drawable.track_point_level4;
                break;
            case 5:
                resIcon = R.drawable.track_point_level5;
                break;
            case 6:
                resIcon = R.drawable.track_point_level6;
                break;
            default:
                break;
        }
        return resIcon;
    }

    /**
     * Uses the same level mapping as getTrackIcon, but returns the large track point drawables.
     */
    public static int getTrackBigIcon(int polution_type, int polution_step, double value) {
        int resIcon = R.drawable.track_point_level_big1;
        int level = getPolutionLevel(polution_type, polution_step, value);
        switch (level) {
            case 2:
                resIcon = R.drawable.track_point_level_big2;
                break;
            case 3:
                resIcon = R.drawable.track_point_level_big3;
                break;
            case 4:
                resIcon = R.drawable.track_point_level_big4;
                break;
            case 5:
                resIcon = R.drawable.track_point_level_big5;
                break;
            case 6:
                resIcon = R.drawable.track_point_level_big6;
                break;
            default:
                break;
        }
        return resIcon;
    }

    /**
     * From index 1 on, this numbering differs from pilution_type: here 1 is pm25 and 2 is pm10,
     * the reverse of pilution_type. So getIntByPollutantType(getPollutantNameByIndex(1)) gives 2,
     * not 1. Indexes outside 0 to 7 return "aqi".
     */
    public static String getPollutantNameByIndex(int aqiFirstInt) {
        String pollutantName = "aqi";
        switch (aqiFirstInt) {
            case 0:
                pollutantName = "aqi";
                break;
            case 1:
                pollutantName = "pm25";
                break;
            case 2:
                pollutantName = "pm10";
                break;
            case 3:
                pollutantName = "co";
                break;
            case 4:
                pollutantName = "so2";
                break;
            case 5:
                pollutantName = "o3";
                break;
            case 6:
                pollutantName = "no2";
                break;
            case 7:
                pollutantName = "tvoc";
                break;
        }
        return pollutantName;
    }

    public static int  getIntByPollutantType(String pollutanttype){
        int value = 0;
        String pollution_type = null;
        if (!TextUtils.isEmpty(pollutanttype))
            pollution_type = pollutanttype.toLowerCase();
        // Names match case-insensitively because of the lowercasing above. For example, "PM2.5",
        // "pm2.5" and "PM25" all give pm25, which is 2.
        switch (pollution_type) {
            case "aqi":
                value = PolutionUtils.pilution_type.aqi;
                break;
            case "pm25":
            case "pm2.5":
                value = PolutionUtils.pilution_type.pm25;
                break;
            case "pm10":
                value = PolutionUtils.pilution_type.pm10;
                break;
            case "so2":
                value = PolutionUtils.pilution_type.so2;
                break;
            case "no2":
                value = PolutionUtils.pilution_type.no2;
                break;
            case "co":
                value = PolutionUtils.pilution_type.co;
                break;
            case "o3":
                value = PolutionUtils.pilution_type.o3;
                break;
            case "tvoc":
                value = PolutionUtils.pilution_type.tvoc;
                break;
            default:
                value = -1;
                break;
        }

        return value;
    }
}

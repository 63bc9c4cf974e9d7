/*
 * Sets a pollution trend arrow in grey on a TextView.
 */
package com.zenvora.prospect.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

public class MobleDeviceCommon {
    public static int greyColor = Color.parseColor("#808080");

    /**
     * A reading at or below 0.0, or an empty flag, clears the arrow. The flag is compared ignoring
     * case: "true" gives "↑", "false" gives "↓", and anything else clears the arrow. For example,
     * pmVal 35.0 with "TRUE" gives "↑". The text colour is set to grey in every case.
     */
    public static void updatePollution(TextView pm25Arrow, double pmVal, String difPM25) {
        if (pmVal <= 0.0d || TextUtils.isEmpty(difPM25)) {
            pm25Arrow.setText(null);
        } else if ("true".equalsIgnoreCase(difPM25)) {
            pm25Arrow.setText("↑");
        } else if ("false".equalsIgnoreCase(difPM25)) {
            pm25Arrow.setText("↓");
        }else {
            pm25Arrow.setText(null);
        }
        pm25Arrow.setTextColor(greyColor);
    }
}

// Stand-in for Baidu Map SDK's SDKInitializer: the stand-in map has no native engine or key check to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}

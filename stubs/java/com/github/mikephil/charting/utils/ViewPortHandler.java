// Stand-in for MPAndroidChart's ViewPortHandler: only named in formatter and job signatures.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}

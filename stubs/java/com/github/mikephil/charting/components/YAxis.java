// Stand-in for MPAndroidChart's YAxis: its minimum scales the line chart; its line and labels are not drawn.
package com.github.mikephil.charting.components;

/**
 * Neither axis is drawn, unlike the library.
 */
public class YAxis extends AxisBase {
}

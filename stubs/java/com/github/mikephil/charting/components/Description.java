// Stand-in for MPAndroidChart's Description: the app only switches it off; no text is drawn.
package com.github.mikephil.charting.components;

/**
 * Holds no text, unlike the library's Description, which draws a label.
 */
public class Description extends ComponentBase {
}

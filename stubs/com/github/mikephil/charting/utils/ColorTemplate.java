// Stand-in for MPAndroidChart (not served here): ready-made colour palettes.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    /**
     * These RGB values differ from the library's palettes of the same names, though each palette
     * here still holds five colours.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 160), Color.rgb(250, 240, 150), Color.rgb(250, 200, 150),
            Color.rgb(180, 220, 250), Color.rgb(250, 160, 160)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 70, 110), Color.rgb(250, 150, 20), Color.rgb(250, 210, 40),
            Color.rgb(100, 180, 90), Color.rgb(50, 140, 220)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 60), Color.rgb(250, 120, 0), Color.rgb(240, 200, 0),
            Color.rgb(40, 150, 80), Color.rgb(40, 90, 180)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(210, 240, 240), Color.rgb(150, 210, 220), Color.rgb(110, 180, 200),
            Color.rgb(70, 140, 170), Color.rgb(40, 90, 130)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(170, 140, 200), Color.rgb(240, 180, 200), Color.rgb(160, 210, 190),
            Color.rgb(250, 220, 170), Color.rgb(170, 200, 240)};

    private ColorTemplate() {
    }

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}

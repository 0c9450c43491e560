// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.utils.ColorTemplate (not served by Maven).
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

public class ColorTemplate {

    public static List<Integer> createColors(int[] colors) {
        List<Integer> result = new ArrayList<>();
        for (int color : colors) {
            result.add(color);
        }
        return result;
    }
}

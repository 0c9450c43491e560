// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.PieDataSet (not served by Maven).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private List<Entry> mYVals;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();

    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    // The colour of the slice at index, the colours repeating when there are more slices.
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }
}

// Stand-in for MPAndroidChart (this app's build): an axis: its range, label entries, label formatter, grid and axis line.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {

    /** Values of the labels, computed by the axis renderer. */
    public float[] mEntries = new float[0];
    public int mEntryCount;

    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;
    public float mAxisRange = 0f;

    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;

    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private int mAxisMinLabels = 2;
    private int mAxisMaxLabels = 25;

    private IAxisValueFormatter mAxisValueFormatter;

    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = 1f;
    private DashPathEffect mGridDashPathEffect = null;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;

    public AxisBase() {
        mTextSize = Utils.convertDpToPixel(10f);
        mXOffset = Utils.convertDpToPixel(5f);
        mYOffset = Utils.convertDpToPixel(5f);
    }

    /** Sets the range from the data unless a custom minimum or maximum was given. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (min == Float.MAX_VALUE || max == -Float.MAX_VALUE) {
            min = mCustomAxisMin ? mAxisMinimum : 0f;
            max = mCustomAxisMax ? mAxisMaximum : 0f;
        }
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    /** The maximum follows the data again. */
    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    /** Number of labels, kept within the minimum and maximum label counts; forced means exactly that many, evenly spaced. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(mAxisMinLabels, Math.min(mAxisMaxLabels, count));
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public int getAxisMinLabels() {
        return mAxisMinLabels;
    }

    public void setAxisMinLabels(int labels) {
        if (labels > 0) {
            mAxisMinLabels = labels;
        }
    }

    public int getAxisMaxLabels() {
        return mAxisMaxLabels;
    }

    public void setAxisMaxLabels(int labels) {
        if (labels > 0) {
            mAxisMaxLabels = labels;
        }
    }

    /**
     * Can return null in this stub, unlike MPAndroidChart, which puts a default number formatter
     * in place when none has been set.
     */
    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    /** The label of the entry at the index, through the value formatter; "" when there is no such entry. */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntryCount || index >= mEntries.length) {
            return "";
        }
        float value = mEntries[index];
        if (mAxisValueFormatter != null) {
            return mAxisValueFormatter.getFormattedValue(value, this);
        }
        // Where MPAndroidChart would use its default formatter, this stub picks the fraction
        // digits from the range: a range of 0.5 gives ceil(0.30) + 1 = 2 digits, a range of 5
        // gives ceil(-0.70) + 1 = 1, and a range of 10 or more, or 0, gives none.
        int decimals = mAxisRange >= 10f || mAxisRange == 0f ? 0 : (int) Math.ceil(-Math.log10(mAxisRange)) + 1;
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(Math.max(0, decimals));
        format.setGroupingUsed(false);
        return format.format(value);
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    /** Width in pixels. */
    public void setAxisLineWidth(float width) {
        // MPAndroidChart converts this width from dp to pixels; this stub stores the value
        // unchanged.
        mAxisLineWidth = width;
    }
}

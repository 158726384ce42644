// Stand-in for MPAndroidChart (this app's build): a bar's point; a bar with stack values is split into ranges.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

public class BarEntry extends Entry {

    private float[] yVals;
    private Range[] ranges = new Range[0];
    private float positiveSum;
    private float negativeSum;

    public BarEntry(float x, float y) {
        super(x, y);
        calcSums();
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
        calcSums();
    }

    public boolean isStacked() {
        return yVals != null;
    }

    public Range[] getRanges() {
        return ranges;
    }

    /** Sum of the positive values (of the stack, or the value itself). */
    public float getPositiveSum() {
        return positiveSum;
    }

    /** Sum of the negative values as a positive number. */
    public float getNegativeSum() {
        return negativeSum;
    }

    private void calcSums() {
        if (yVals == null) {
            positiveSum = Math.max(getY(), 0f);
            negativeSum = Math.max(-getY(), 0f);
            ranges = new Range[0];
            return;
        }
        float pos = 0f;
        float neg = 0f;
        ranges = new Range[yVals.length];
        for (int i = 0; i < yVals.length; i++) {
            float value = yVals[i];
            if (value < 0) {
                ranges[i] = new Range(-neg, -neg + value);
                neg -= value;
            } else {
                ranges[i] = new Range(pos, pos + value);
                pos += value;
            }
        }
        positiveSum = pos;
        negativeSum = neg;
    }
}

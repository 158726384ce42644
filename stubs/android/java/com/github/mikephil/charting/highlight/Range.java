// Stand-in for MPAndroidChart (this app's build): the span one value of a stacked bar covers.
package com.github.mikephil.charting.highlight;

public final class Range {

    public final float from;
    public final float to;

    public Range(float from, float to) {
        this.from = from;
        this.to = to;
    }
}

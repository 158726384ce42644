// Stand-in for MPAndroidChart (this app's build): a point in chart values, handed out from a small pool.
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointD {

    private static final ArrayDeque<MPPointD> POOL = new ArrayDeque<>();

    public double x;
    public double y;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static synchronized MPPointD getInstance(double x, double y) {
        MPPointD point = POOL.poll();
        if (point == null) {
            return new MPPointD(x, y);
        }
        point.x = x;
        point.y = y;
        return point;
    }

    /** Gives the point back to the pool; the caller must not read it afterwards. */
    public static synchronized void recycleInstance(MPPointD instance) {
        if (instance != null && POOL.size() < 32) {
            POOL.push(instance);
        }
    }

    @Override
    public String toString() {
        return "MPPointD, x: " + x + ", y: " + y;
    }
}

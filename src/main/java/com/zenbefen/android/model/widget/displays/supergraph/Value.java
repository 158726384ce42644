/*
 * Holds one plotted point: an x position, a y value and the timestamp it came from, plus a helper
 * that copies value lists. Equality and hashing use x alone while ordering uses ts, so contains()
 * on a list finds a point at the same x even when its y differs.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import java.util.ArrayList;

public final class Value implements Comparable<Value> {

    public final float y;
    public float x;
    public final long ts;

    public Value(float x, float y, long ts) {
        this.x = x;
        this.y = y;
        this.ts = ts;
    }

    public Value(Value copy) {
        this.x = copy.x;
        this.y = copy.y;
        this.ts = copy.ts;
    }

    public static void copy(ArrayList<Value> src, ArrayList<Value> dst) {
        dst.clear();
        dst.ensureCapacity(src.size());
        for (Value value : src) {
            dst.add(new Value(value));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Value value = (Value) o;

        return Float.compare(value.x, x) == 0;
    }

    @Override
    public int hashCode() {
        // Both zero signs hash to 0, which stays consistent with equals, since Float.compare only
        // tells them apart.
        return (x != +0.0f ? Float.floatToIntBits(x) : 0);
    }

    @Override
    public String toString() {
        return "Value{" +
                "y=" + y +
                ", x=" + x +
                ", ts=" + ts +
                '}';
    }

    @Override
    public int compareTo(Value o) {
        return ts < o.ts ? -1 : (ts == o.ts ? 0 : 1);
    }
}

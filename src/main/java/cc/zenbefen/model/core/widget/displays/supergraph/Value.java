/*
 * Holds one plotted point: a mutable x, a fixed y and a long timestamp, plus a copy constructor
 * and a helper that deep-copies a list. Equality and hashing look only at x, while ordering looks
 * only at ts. So sorting orders points by time, but equals and contains match them by x.
 */
package cc.zenbefen.model.core.widget.displays.supergraph;

import java.util.ArrayList;

public final class Value implements Comparable<Value> {

    public final float y;
    public final long ts;
    public float x;

    public Value(float x, float y, long ts) {
        this.x = x;
        this.y = y;
        this.ts = ts;
    }

    public Value(Value value) {
        this.y = value.y;
        this.ts = value.ts;
        this.x = value.x;
    }

    /**
     * Empties the target first, then fills it with new Value instances, so a later change to x in
     * one list does not show in the other.
     */
    public static void copy(ArrayList<Value> from, ArrayList<Value> to) {
        to.clear();
        to.ensureCapacity(from.size());

        for (Value value : from) {
            to.add(new Value(value));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || Value.class != o.getClass()) {
            return false;
        }

        Value value = (Value) o;

        return Float.compare(value.x, x) == 0;
    }

    public float getX() {
        return x;
    }

    @Override
    public int hashCode() {
        // Sends +0.0f and -0.0f both to 0; every other value, NaN included, uses its raw float
        // bits.
        return x != +0.0f ? Float.floatToIntBits(x) : 0;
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
        return Long.compare(ts, o.ts);
    }

}

/*
 * Holds one mutable int that can be used as a Number and compared with other Counters. increment
 * and decrement change the stored value in place, and every numeric view, equals, hashCode and
 * toString read the value at the moment of the call.
 */
package app.counter;

import kotlin.jvm.internal.Intrinsics;

public class Counter extends Number implements Comparable {
    private int value;

    public Counter(int value) {
        this.value = value;
    }

    public int compareValue(Counter other) {
        return Intrinsics.compare(this.value, other.value);
    }

    /**
     * Pre-decrements, so the result is the new value: from 3 it stores and returns 2.
     */
    public int decrement() {
        return --this.value;
    }

    public void increment() {
        this.value++;
    }

    @Override
    public int compareTo(Object other) {
        // The cast is unchecked, so an argument that is not a Counter throws ClassCastException;
        // ordering follows the stored ints.
        return compareValue((Counter) other);
    }

    @Override
    public double doubleValue() {
        return (double) this.value;
    }

    @Override
    public boolean equals(Object o) {
        // Two Counters are equal only while they hold the same int.
        return (o instanceof Counter) && this.value == ((Counter) o).intValue();
    }

    @Override
    public float floatValue() {
        return (float) this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    @Override
    public long longValue() {
        return (long) this.value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}

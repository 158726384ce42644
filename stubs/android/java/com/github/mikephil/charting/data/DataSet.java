// Stand-in for MPAndroidChart (this app's build): a list of entries ordered by x, with its bounds and lookups by x.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {

    /** Which neighbour a lookup by x takes when no entry sits exactly at x. */
    public enum Rounding {
        UP,
        DOWN,
        CLOSEST
    }

    protected List<T> mEntries;
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    public DataSet(List<T> entries, String label) {
        super(label);
        mEntries = entries == null ? new ArrayList<>() : entries;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        for (T e : mEntries) {
            calcMinMax(e);
        }
    }

    protected void calcMinMax(T e) {
        if (e == null) {
            return;
        }
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
        mYMin = Math.min(mYMin, e.getY());
        mYMax = Math.max(mYMax, e.getY());
    }

    /** Recomputes the bounds after entries were changed. */
    public void notifyDataSetChanged() {
        calcMinMax();
    }

    public List<T> getValues() {
        return mEntries;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public boolean addEntry(T e) {
        if (e == null) {
            return false;
        }
        calcMinMax(e);
        return mEntries.add(e);
    }

    @Override
    public boolean removeEntry(T e) {
        if (e == null) {
            return false;
        }
        boolean removed = mEntries.remove(e);
        if (removed) {
            calcMinMax();
        }
        return removed;
    }

    @Override
    public int getEntryIndex(T e) {
        return mEntries.indexOf(e);
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        int index = getEntryIndex(xValue, closestToY, Rounding.CLOSEST);
        return index > -1 ? mEntries.get(index) : null;
    }

    /**
     * Binary search over the x-ordered entries. Among entries sharing the found x, the one whose y
     * is closest to closestToY wins (unless closestToY is NaN). Returns -1 for an empty set.
     */
    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        if (mEntries.isEmpty()) {
            return -1;
        }
        int low = 0;
        int high = mEntries.size() - 1;
        int closest = high;
        while (low < high) {
            int m = (low + high) / 2;
            float d1 = mEntries.get(m).getX() - xValue;
            float d2 = mEntries.get(m + 1).getX() - xValue;
            // On equal distance this always moves right, whereas MPAndroidChart moves left when
            // the entry at m lies at or above xValue. So for x values 5, 5 and a lookup at 1 with
            // a NaN closestToY, this returns index 1 where the library returns index 0.
            if (Math.abs(d2) <= Math.abs(d1)) {
                low = m + 1;
            } else {
                high = m;
            }
            closest = high;
        }
        float closestX = mEntries.get(closest).getX();
        if (rounding == Rounding.UP && closestX < xValue && closest < mEntries.size() - 1) {
            closest++;
        } else if (rounding == Rounding.DOWN && closestX > xValue && closest > 0) {
            closest--;
        }
        if (!Float.isNaN(closestToY)) {
            float x = mEntries.get(closest).getX();
            while (closest > 0 && mEntries.get(closest - 1).getX() == x) {
                closest--;
            }
            float bestY = mEntries.get(closest).getY();
            int best = closest;
            for (int i = closest + 1; i < mEntries.size() && mEntries.get(i).getX() == x; i++) {
                if (Math.abs(mEntries.get(i).getY() - closestToY) < Math.abs(bestY - closestToY)) {
                    bestY = mEntries.get(i).getY();
                    best = i;
                }
            }
            closest = best;
        }
        return closest;
    }
}

/*
 * Caches float scales in three nested SparseArrays keyed by grid mode ordinal, then an int flag,
 * then font size ordinal. put creates any missing level on the way down. get walks the same path
 * and answers -1 at the first missing level.
 */
package app.grid;

import android.util.SparseArray;

public final class ScaleCache {
    private final SparseArray cache = new SparseArray();

    public void clear() {
        this.cache.clear();
    }

    // Returns -1 when no scale is cached for the given keys.
    public float get(int gridModeOrdinal, int boolInt, int fontSizeOrdinal) {
        SparseArray nested = (SparseArray)this.cache.get(gridModeOrdinal);
        if (nested == null) {
            return -1.0F;
        } else {
            nested = (SparseArray)nested.get(boolInt);
            if (nested == null) {
                return -1.0F;
            } else {
                Float scale = (Float)nested.get(fontSizeOrdinal);
                // The stored Float is unboxed here. A cached scale of exactly -1 reads the same as
                // a miss.
                return scale == null ? -1.0F : (float)scale;
            }
        }
    }

    public void put(int gridModeOrdinal, int boolInt, int fontSizeOrdinal, float scale) {
        SparseArray outer = (SparseArray)this.cache.get(gridModeOrdinal);
        if (outer == null) {
            outer = new SparseArray();
            this.cache.put(gridModeOrdinal, outer);
        }

        SparseArray inner = (SparseArray)outer.get(boolInt);
        if (inner == null) {
            inner = new SparseArray();
            outer.put(boolInt, inner);
        }

        // Storing again under the same three keys replaces the earlier scale.
        inner.put(fontSizeOrdinal, scale);
    }
}

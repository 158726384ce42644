/*
 * Maps raw integer inputs per pin to float values, optionally through a converter, and keeps a
 * precomputed lookup when the value range is small. Each pin owns one MappingCache. setRange fills
 * the cache with whatever converter is set at that moment and getValue reads the cache without
 * converting again, so setConverter must come first.
 */
package app.dashboard.widget;

import android.util.SparseArray;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;

abstract class ValueMapper {

    private final MappingCache[] mappers;

    /**
     * Pins are array indexes, so every later call needs 0 <= pin < maxPins.
     */
    public ValueMapper(int maxPins) {
        mappers = new MappingCache[maxPins];
        for (int i = 0; i < maxPins; i++) {
            mappers[i] = new MappingCache();
        }
    }

    protected float getValue(int pin, int value) {
        return MappingCache.getValue(mappers[pin], value);
    }

    protected void setConverter(int pin, Converter converter) {
        mappers[pin].setConverter(converter);
    }

    protected void setRange(int pin, ValueDataStream valueDataStream, int start, int end) {
        MappingCache.setRange(mappers[pin], valueDataStream, start, end);
    }

    interface Converter {
        float convert(int x, float min, float max);
    }

    static final class MappingCache {

        private float max;
        private float min;

        private SparseArray cache;
        private Converter converter;

        static float getValue(MappingCache mappingCache, int value) {
            return mappingCache.valueAt(value);
        }

        static void setRange(MappingCache mappingCache, ValueDataStream valueDataStream, int start, int end) {
            mappingCache.updateRange(valueDataStream, start, end);
        }

        /**
         * Without a cache each call converts, or returns the input unchanged when no converter is
         * set. With a cache, inputs outside the precached start..end fall back to min: a range
         * 0..255 cached for 0..255 returns 0 for input 300.
         */
        private float valueAt(int x) {
            //no caching at all, will convert on the fly
            if (cache == null) {
                return converter == null ? x : converter.convert(x, min, max);
            }
            return (float) cache.get(x, min);
        }

        /**
         * Without a stream, or for other value types, the range defaults to 0..255.
         */
        private void updateRange(ValueDataStream valueDataStream, int start, int end) {
            min = 0;
            max = 255;
            if (valueDataStream != null) {
                BaseValueType valueType = valueDataStream.getValueType();
                if (valueType instanceof IntValueType) {
                    IntValueType valueType1 = (IntValueType) valueType;
                    min = (float) valueType1.getMin();
                    max = (float) valueType1.getMax();
                } else if (valueType instanceof DoubleValueType) {
                    DoubleValueType valueType1 = (DoubleValueType) valueType;
                    min = (float) valueType1.getMin();
                    max = (float) valueType1.getMax();
                }
            }

            //do neither cache nor preallocate memory if range not tiny enough
            if (max - min > 1000) {
                // A span over 1000, such as 0..1023, disables caching; 0..255 caches every input
                // from start to end inclusive.
                cache = null;
            } else {
                //preallocate memory
                if (cache == null) {
                    cache = new SparseArray();
                } else {
                    // Clearing drops entries from an earlier range, so inputs no longer covered
                    // fall back to min instead of stale values.
                    cache.clear();
                }

                //precache
                for (int i = start; i <= end; i++) {
                    float value = converter == null ? i : converter.convert(i, min, max);
                    cache.put(i, value);
                }
            }
        }

        void setConverter(Converter converter) {
            this.converter = converter;
        }
    }
}

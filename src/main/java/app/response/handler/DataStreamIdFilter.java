/*
 * Predicate that keeps every DataStream whose id differs from dataStreamId, used to filter a
 * deleted stream out of an array. test casts its argument, so only DataStream values may be
 * tested.
 */
package app.response.handler;

import cc.zenbefen.model.core.datastream.DataStream;


import java.util.function.Predicate;

public final class DataStreamIdFilter implements Predicate {
    public final int dataStreamId;

    public DataStreamIdFilter(int i) {
        this.dataStreamId = i;
    }

    /**
     * These overrides only forward to Predicate's defaults.
     */
    @Override // java.util.function.Predicate
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override // java.util.function.Predicate
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override // java.util.function.Predicate
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object dataStream) {
        return DataStreamDeleteHandler.isOtherStream(this.dataStreamId, (DataStream) dataStream);
    }
}

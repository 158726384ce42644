/*
 * Wraps AggregationGraphDataWorker.toValue as a Function with a fixed origin and scale, so a
 * stream of (timestamp, value) pairs maps straight to graph Values.
 */
package app.widget.handler;

import cc.zenbefen.model.core.widget.displays.supergraph.Value;

import kotlin.Pair;

import java.util.function.Function;

public final class TimeScaleMapper implements Function<Pair<Long, Double>, Value> {

    private final long startTs;
    private final long scale;

    public TimeScaleMapper(long startTs, long scale) {
        this.startTs = startTs;
        this.scale = scale;
    }

    @Override
    public Value apply(Pair<Long, Double> longDoublePair) {
        return AggregationGraphDataWorker.toValue(startTs, scale, longDoublePair);
    }

}

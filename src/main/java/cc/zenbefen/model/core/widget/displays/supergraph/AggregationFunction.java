/*
 * Graph aggregation choices: raw data, or min, max, average, sum, count.
 */
package cc.zenbefen.model.core.widget.displays.supergraph;

public enum AggregationFunction {
    RAW_DATA, MIN, MAX, AVG, SUM, COUNT
}

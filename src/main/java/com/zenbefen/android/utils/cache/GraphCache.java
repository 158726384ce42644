package com.zenbefen.android.utils.cache;

import cc.zenbefen.model.core.enums.GraphPeriod;

import java.util.HashMap;

/**
 * What a graph widget's user last chose, kept in the app cache: the period, and which of its data
 * streams are shown (by stream position; a stream not stored is shown).
 */
public final class GraphCache {

    private GraphPeriod graphPeriod;
    private HashMap<Integer, Boolean> streamVisibility;

    /**
     * Null until a period is chosen.
     */
    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public void setGraphPeriod(GraphPeriod graphPeriod) {
        this.graphPeriod = graphPeriod;
    }

    public boolean getGraphStreamVisibility(int streamIndex) {
        if (streamVisibility == null) {
            return true;
        }
        Boolean visible = streamVisibility.get(streamIndex);
        return visible == null || visible;
    }

    public void setGraphStreamVisibility(int streamIndex, boolean visible) {
        if (streamVisibility == null) {
            streamVisibility = new HashMap<>();
        }
        streamVisibility.put(streamIndex, visible);
    }
}

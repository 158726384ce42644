package com.zenbefen.android.model.reporting;

import cc.zenbefen.model.core.enums.GraphGranularityType;

public enum ReportingGranularity {

    /**
     * Each level is paired with its graph granularity, or the next finer one where none matches;
     * for example, FIVE_MINUTE uses MINUTE. RAW_DATA has none.
     */
    RAW_DATA(null), MINUTE(GraphGranularityType.MINUTE), FIVE_MINUTE(GraphGranularityType.MINUTE),
    HOURLY(GraphGranularityType.HOURLY), DAILY(GraphGranularityType.DAILY);

    private final GraphGranularityType granularity;

    ReportingGranularity(GraphGranularityType type) {
        this.granularity = type;
    }

    /**
     * The label comes from the paired graph granularity, or is "Raw" when there is none.
     */
    public String getLabel() {
        if (granularity == null) {
            return "Raw";
        }
        return granularity.getLabel();
    }

}

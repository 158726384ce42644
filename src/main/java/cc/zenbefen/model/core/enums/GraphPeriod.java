package cc.zenbefen.model.core.enums;

import app.resources5.ResourceIds;

/**
 * The time span a graph shows. Each period is count points of its granularity, e.g. ONE_HOUR is
 * 60 one-minute points and WEEK_HOURLY 168 one-hour points. The tag is the period's name in
 * widget JSON and in graph requests. Declaration order matters: ordinals are parceled, and the
 * periods from FIFTEEN_MINUTES to TWO_DAYS (ordinals 1 to 12) are the ones whose time labels
 * carry no date.
 */
public enum GraphPeriod {
    LIVE("LIVE", 60, GraphGranularityType.SECOND, "Live", ResourceIds.GRAPH_PERIOD_LIVE_TITLE),
    FIFTEEN_MINUTES("FIFTEEN_MINUTES", 15, GraphGranularityType.MINUTE, "15m", ResourceIds.GRAPH_PERIOD_FIFTEEN_MINUTES_TITLE),
    THIRTY_MINUTES("THIRTY_MINUTES", 30, GraphGranularityType.MINUTE, "30m", ResourceIds.GRAPH_PERIOD_THIRTY_MINUTES_TITLE),
    ONE_HOUR("ONE_HOUR", 60, GraphGranularityType.MINUTE, "1h", ResourceIds.GRAPH_PERIOD_ONE_HOUR_TITLE),
    THREE_HOURS("THREE_HOURS", 180, GraphGranularityType.MINUTE, "3h", ResourceIds.GRAPH_PERIOD_THREE_HOURS_TITLE),
    SIX_HOURS("SIX_HOURS", 360, GraphGranularityType.MINUTE, "6h", ResourceIds.GRAPH_PERIOD_SIX_HOURS_TITLE),
    SIX_HOURS_HOURLY("SIX_HOURS_HOURLY", 6, GraphGranularityType.HOURLY, "6h", ResourceIds.GRAPH_PERIOD_SIX_HOURS_HOURLY_TITLE),
    TWELVE_HOURS("TWELVE_HOURS", 720, GraphGranularityType.MINUTE, "12h", ResourceIds.GRAPH_PERIOD_TWELVE_HOURS_TITLE),
    TWELVE_HOURS_HOURLY("TWELVE_HOURS_HOURLY", 12, GraphGranularityType.HOURLY, "12h", ResourceIds.GRAPH_PERIOD_TWELVE_HOURS_HOURLY_TITLE),
    DAY("DAY", 24, GraphGranularityType.HOURLY, "1d", ResourceIds.GRAPH_PERIOD_DAY_TITLE),
    DAY_MINUTE("DAY_MINUTE", 1440, GraphGranularityType.MINUTE, "1d", ResourceIds.GRAPH_PERIOD_DAY_MINUTE_TITLE),
    DAY_15_MIN("DAY_15_MIN", 96, GraphGranularityType.FIFTEEN_MINUTES, "1d", ResourceIds.GRAPH_PERIOD_DAY_15_MIN_TITLE),
    TWO_DAYS("TWO_DAYS", 48, GraphGranularityType.HOURLY, "2d", ResourceIds.GRAPH_PERIOD_TWO_DAYS_TITLE),
    THREE_DAYS("THREE_DAYS", 288, GraphGranularityType.FIFTEEN_MINUTES, "3d", ResourceIds.GRAPH_PERIOD_THREE_DAYS_TITLE),
    THREE_DAYS_HOURLY("THREE_DAYS_HOURLY", 72, GraphGranularityType.HOURLY, "3d", ResourceIds.GRAPH_PERIOD_THREE_DAYS_HOURLY_TITLE),
    WEEK("WEEK", 7, GraphGranularityType.DAILY, "1w", ResourceIds.GRAPH_PERIOD_WEEK_TITLE),
    WEEK_HOURLY("WEEK_HOURLY", 168, GraphGranularityType.HOURLY, "1w", ResourceIds.GRAPH_PERIOD_WEEK_HOURLY_TITLE),
    TWO_WEEKS("TWO_WEEKS", 14, GraphGranularityType.DAILY, "2w", ResourceIds.GRAPH_PERIOD_TWO_WEEKS_TITLE),
    TWO_WEEKS_HOURLY("TWO_WEEKS_HOURLY", 336, GraphGranularityType.HOURLY, "2w", ResourceIds.GRAPH_PERIOD_TWO_WEEKS_HOURLY_TITLE),
    MONTH("MONTH", 30, GraphGranularityType.DAILY, "1M", ResourceIds.GRAPH_PERIOD_MONTH_TITLE),
    MONTH_HOURLY("MONTH_HOURLY", 720, GraphGranularityType.HOURLY, "1M", ResourceIds.GRAPH_PERIOD_MONTH_HOURLY_TITLE),
    THREE_MONTHS("THREE_MONTHS", 90, GraphGranularityType.DAILY, "3M", ResourceIds.GRAPH_PERIOD_THREE_MONTHS_TITLE),
    THREE_MONTHS_HOURLY("THREE_MONTHS_HOURLY", 2160, GraphGranularityType.HOURLY, "3M", ResourceIds.GRAPH_PERIOD_THREE_MONTHS_HOURLY_TITLE),
    SIX_MONTHS("SIX_MONTHS", 180, GraphGranularityType.DAILY, "6M", ResourceIds.GRAPH_PERIOD_SIX_MONTHS_TITLE),
    ONE_YEAR("ONE_YEAR", 365, GraphGranularityType.DAILY, "1Y", ResourceIds.GRAPH_PERIOD_ONE_YEAR_TITLE),
    ONE_YEAR_MONTHLY("ONE_YEAR_MONTHLY", 12, GraphGranularityType.MONTHLY, "1Y", ResourceIds.GRAPH_PERIOD_ONE_YEAR_MONTHLY_TITLE),
    ONE_YEAR_HOURLY("ONE_YEAR_HOURLY", 8760, GraphGranularityType.HOURLY, "1Y", ResourceIds.GRAPH_PERIOD_ONE_YEAR_HOURLY_TITLE);

    public final String tag;
    public final int count;
    public final GraphGranularityType granularity;
    /**
     * Short text for the period picker, e.g. "1h".
     */
    public final String label;
    /**
     * The period's full name, e.g. "1 hour".
     */
    public final int labelResId;

    GraphPeriod(String tag, int count, GraphGranularityType granularity, String label, int labelResId) {
        this.tag = tag;
        this.count = count;
        this.granularity = granularity;
        this.label = label;
        this.labelResId = labelResId;
    }

    /**
     * The other periods of the same span (same label) at another granularity, e.g. SIX_HOURS_HOURLY
     * for SIX_HOURS. A graph shows one period of a span at a time.
     */
    public GraphPeriod[] getCounterparts() {
        java.util.List<GraphPeriod> others = new java.util.ArrayList<>();
        for (GraphPeriod period : values()) {
            if (period != this && period.label.equals(label)) {
                others.add(period);
            }
        }
        return others.isEmpty() ? null : others.toArray(new GraphPeriod[0]);
    }

    public int getCounterpartCount() {
        GraphPeriod[] counterparts = getCounterparts();
        return counterparts == null ? 0 : counterparts.length;
    }

    /**
     * The one other period of the same span, or null when there is none or more than one.
     */
    public GraphPeriod getCounterpart() {
        GraphPeriod[] counterparts = getCounterparts();
        return counterparts != null && counterparts.length == 1 ? counterparts[0] : null;
    }

    /**
     * A finer-grained alternative of its span: a period of the same span has a coarser
     * granularity (SIX_HOURS beside SIX_HOURS_HOURLY, DAY_MINUTE beside DAY).
     */
    public boolean isHighResolution() {
        GraphPeriod[] counterparts = getCounterparts();
        if (counterparts == null) {
            return false;
        }
        for (GraphPeriod period : counterparts) {
            if (period.granularity.scale > granularity.scale) {
                return true;
            }
        }
        return false;
    }

    /**
     * Periods with few points label every point on the time axis.
     */
    public boolean isForcedLabelsCount() {
        return count <= 14;
    }

    public int getLabelsCount() {
        return count;
    }

    /**
     * True for periods up to two days, whose time labels show the time of day only.
     */
    public boolean hasNoDateInFormat() {
        return ordinal() <= TWO_DAYS.ordinal();
    }

    /**
     * The date-time pattern of a point's time on this period's axis.
     */
    public String getTimeFormat(boolean is24Hour) {
        if (this == LIVE) {
            return is24Hour ? "HH:mm:ss" : "hh:mm:ss a";
        }
        if (hasNoDateInFormat()) {
            return is24Hour ? "HH:mm" : "hh:mm a";
        }
        if (ordinal() <= THREE_DAYS_HOURLY.ordinal()) {
            return is24Hour ? "EEE, HH:mm" : "EEE, hh:mm a";
        }
        if (ordinal() <= TWO_WEEKS_HOURLY.ordinal()) {
            return "EEE dd";
        }
        return "MMM dd";
    }

    /**
     * The time pattern with the date added, for times that are not today.
     */
    public String getTimeFormatWithDate(boolean is24Hour) {
        return getTimeFormat(is24Hour) + ", MMM dd";
    }

    /**
     * The pattern for labels that may fall on another day: with the date where the time pattern
     * has none.
     */
    public String getShortTimeFormat(boolean is24Hour) {
        return hasNoDateInFormat() ? getTimeFormatWithDate(is24Hour) : getTimeFormat(is24Hour);
    }
}

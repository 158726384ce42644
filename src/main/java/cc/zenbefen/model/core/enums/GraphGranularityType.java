/*
 * Maps each chart bucket size to a short code, a length in milliseconds and two display labels,
 * and truncate floors timestamps onto that bucket grid. MONTHLY is a fixed 30-day span, not a
 * calendar month.
 */
package cc.zenbefen.model.core.enums;

public enum GraphGranularityType {
    SECOND("s", 1000),
    MINUTE("m", 60 * 1000),
    FIFTEEN_MINUTES("15m", 15 * 60 * 1000),
    HOURLY("h", 60 * 60 * 1000),
    DAILY("d", 24 * 60 * 60 * 1000),
    /**
     * The L suffix keeps this product in long arithmetic, because 30 days is 2,592,000,000 ms,
     * which exceeds the int range.
     */
    MONTHLY("mo", 30 * 24 * 60 * 60 * 1000L);

    public final String type;
    public final long scale;

    GraphGranularityType(String type, long scale) {
        this.type = type;
        this.scale = scale;
    }

    public String getLabel() {
        switch (this) {
            case SECOND:
                return "1 sec";
            case MINUTE:
                return "1 min";
            case DAILY:
                return "1 day";
            case MONTHLY:
                return "1 month";
            case FIFTEEN_MINUTES:
                return "15 min";
            // HOURLY is reached through this default branch, here and in getShortLabel.
            default:
                return "1 hr";
        }
    }

    public String getShortLabel() {
        switch (this) {
            case SECOND:
                return "1s";
            case MINUTE:
                return "1min";
            case DAILY:
                return "1d";
            case MONTHLY:
                return "1mo";
            case FIFTEEN_MINUTES:
                return "15min";
            default:
                return "1h";
        }
    }

    /**
     * Integer division drops the remainder, so with MINUTE 125000 becomes 120000, while a negative
     * timestamp rounds toward zero instead.
     */
    public long truncate(long ts) {
        return (ts / scale) * scale;
    }
}

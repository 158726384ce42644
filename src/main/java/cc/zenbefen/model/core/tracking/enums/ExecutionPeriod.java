/*
 * Fixed durations, each stored as extra hours plus days and declared in ascending length.
 * calculateFrom either takes the order's own period or picks the shortest period that covers a
 * time span. apply adds the duration to a given time.
 */
package cc.zenbefen.model.core.tracking.enums;

import cc.zenbefen.model.core.tracking.Order;

import java.time.ZonedDateTime;

public enum ExecutionPeriod {
    FOUR_HOURS(4, 0),
    SIX_HOURS(6, 0),
    TWELVE_HOURS(12, 0),
    DAY(1),
    TWO_DAYS(2),
    THREE_DAYS(3),
    FOUR_DAYS(4),
    FIVE_DAYS(5),
    WEEK(7),
    TWO_WEEKS(14),
    MONTH(31),
    THREE_MONTHS(93);

    private static final ExecutionPeriod[] values = values();

    public final int hours;
    public final int days;

    ExecutionPeriod(int days) {
        this.hours = 0;
        this.days = days;
    }

    ExecutionPeriod(int hours, int days) {
        this.hours = hours;
        this.days = days;
    }

    public static ExecutionPeriod calculateFrom(Order order, ZonedDateTime start, ZonedDateTime end) {
        if (order != null) {
            return order.getExecutionPeriod();
        }
        var diff = end.toInstant().toEpochMilli() - start.toInstant().toEpochMilli();

        // Because values is in ascending order, the first match is the shortest covering period;
        // e.g. a 5-hour span skips FOUR_HOURS and returns SIX_HOURS, and any span over 93 days
        // falls through to THREE_MONTHS.
        for (ExecutionPeriod period : values) {
            var hours = period.hours * 3600_000L;
            var days = period.days * 86400_000L;
            if (hours + days >= diff) {
                return period;
            }
        }

        return THREE_MONTHS;
    }

    public ZonedDateTime apply(ZonedDateTime current) {
        return current
                .plusHours(hours)
                .plusDays(days);
    }

    public int getHours() {
        // e.g. WEEK gives 0 + 7 * 24 = 168 hours, and getMinutes then returns 10080.
        return hours + days * 24;
    }

    public int getMinutes() {
        return getHours() * 60;
    }
}

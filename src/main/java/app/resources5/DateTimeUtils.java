/*
 * Converts timestamps and date-times between zones. Each step keeps the same instant and changes
 * only the zone the time is shown in.
 */
package app.resources5;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * An auxiliary class to convert timestamp to LocalDateTime, or LocalDateTime to ZonedDateTime
 */
public abstract class DateTimeUtils {

    public static ZonedDateTime toSystemZonedDateTime(long timestamp) {
        // Building in UTC first and then switching zone keeps the instant, so a timestamp that
        // reads 10:00 in UTC reads 12:00 in a UTC+2 system zone.
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.of("UTC"))
                .withZoneSameInstant(ZoneId.systemDefault());
    }

    public static ZonedDateTime toZonedDateTime(long timestamp, ZoneId zoneId) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp),
                ZoneId.of("UTC")).withZoneSameInstant(zoneId);
    }

    public static LocalDateTime toSystemLocalDateTime(ZonedDateTime zonedDateTime) {
        return zonedDateTime.withZoneSameInstant(ZoneId.systemDefault())
                .toLocalDateTime();
    }

    public static ZonedDateTime toUtcZonedDateTime(LocalDateTime localDateTime) {
       // The local value is read as wall time in the system zone, so 10:00 there at UTC+2 becomes
       // 08:00 UTC.
       return localDateTime.atZone(ZoneId.systemDefault())
                .withZoneSameInstant(ZoneOffset.UTC);
    }
}

/*
 * Turns a LocalDateTime into report timestamp text using the pattern held by each constant, or
 * into an epoch-millisecond number for TS. The tzName string picks the zone or offset used to read
 * the wall-clock time, and a null or unparseable name falls back to the system default.
 * ISO_INSTANT has a separate path below API level N that rebuilds its offset text.
 */
package com.zenbefen.android.model.reporting;

import android.os.Build;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import java.util.Locale;

public enum  Format {

    ISO_SIMPLE("yyyy-MM-dd HH:mm:ss"),
    ISO_INSTANT("yyyy-MM-dd'T'HH:mm:ssXXX"),
    ISO_INSTANT_Z("yyyy-MM-dd'T'HH:mm:ssz"),
    ISO_US("MM/dd/yy hh:mm:ss.SSS a"),
    TS("Timestamp");

    private final String dateFormat;

    Format(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String format(LocalDateTime dateTime, String tzName) {
        // Returns epoch seconds times 1000, so the sub-second part is dropped:
        // 1970-01-01T00:00:01.750 at offset Z gives "1000".
        if (this == Format.TS) {
            ZoneOffset zoneOffset;
            if (tzName == null) {
                zoneOffset = ZoneId.systemDefault().getRules().getOffset(dateTime);
            } else {
                try {
                    // ZoneOffset.of accepts only offset text such as "+02:00" or "Z"; a region ID
                    // throws and falls back to the default offset in effect at dateTime.
                    zoneOffset = ZoneOffset.of(tzName);
                } catch (DateTimeException e) {
                    zoneOffset = ZoneId.systemDefault().getRules().getOffset(dateTime);
                }
            }
            return String.valueOf(dateTime.toInstant(zoneOffset).getEpochSecond() * 1000);
        } else {
            ZoneId zoneId;
            if (tzName == null) {
                zoneId = ZoneId.systemDefault();
            } else {
                try {
                    zoneId = ZoneId.of(tzName);
                } catch (DateTimeException e) {
                    zoneId = ZoneId.systemDefault();
                }
            }

            // Below API 24 the offset is formatted with ZZZZZ and a colon is inserted before its last two characters
            if (this == Format.ISO_INSTANT) {
                // atZone keeps the wall-clock time and attaches zoneId without converting, so XXX
                // prints that zone's offset at that moment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return DateTimeFormatter.ofPattern(getDateFormat(), Locale.ENGLISH)
                            .withZone(zoneId)
                            .format(dateTime.atZone(zoneId));
                } else {
                    String dateString = DateTimeFormatter.ofPattern(getDateFormat().replace("XXX", "ZZZZZ"), Locale.ENGLISH)
                            .withZone(zoneId)
                            .format(dateTime.atZone(zoneId));
                    // The last two characters are split off and rejoined with a colon; the guard
                    // skips this when the text is shorter than two characters.
                    int index = dateString.length() - 2;
                    if (index >= 0) {
                        dateString = dateString.substring(0, index) + ":" + dateString.substring(index);
                    }

                    return dateString;
                }
            }

            // The LocalDateTime is formatted unchanged; the formatter's zone only fills zone
            // fields such as z in ISO_INSTANT_Z, and Locale.ENGLISH fixes the AM/PM text in
            // ISO_US.
            return DateTimeFormatter.ofPattern(getDateFormat(), Locale.ENGLISH)
                    .withZone(zoneId)
                    .format(dateTime);
        }
    }
}

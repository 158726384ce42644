/*
 * Formats phone numbers and time zone labels for display, and tests whether a float is a whole
 * number. A time zone ID goes through ZoneId parsing to a display name in the app locale,
 * optionally prefixed with the zone's current GMT offset.
 */
package app.util2;

import android.telephony.PhoneNumberUtils;

import app.resources5.AppLocales;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.TextStyle;

import java.util.Locale;

public abstract class FormatUtils {
    public static String formatPhoneNumber(String str) {
        if (str == null) {
            return "";
        }
        String number = PhoneNumberUtils.formatNumber(str);
        // If formatting produced no space, the first hyphen becomes one: "555-1234" becomes "555
        // 1234".
        if (!number.contains(" ")) {
            return number.replaceFirst("-", " ");
        }
        return number;
    }

    public static String getTimeZoneName(String id) {
        return getTimeZoneName(id, true);
    }

    public static String getTimeZoneName(String timeZoneName, boolean z) {
        ZoneId zone;
        // A null ID means the system default zone; an ID that ZoneId.of rejects yields the fixed
        // text "Unknown TimeZone".
        if (timeZoneName == null) {
            zone = ZoneId.systemDefault();
        } else {
            try {
                zone = ZoneId.of(timeZoneName);
            } catch (DateTimeException e) {
                return "Unknown TimeZone";
            }
        }
        return formatTimeZone(zone, z);
    }

    public static String getTimeZoneDisplayName(ZoneId zoneId) {
        String timeZone = zoneId.getDisplayName(TextStyle.FULL, AppLocales.INSTANCE.getAppLocale());
        return timeZone.replace('_', ' ').replace("/", " / ");
    }

    public static boolean isWholeNumber(float value) {
        // 3.0f is whole and 3.5f is not. Values beyond the int range clamp on the cast, so 1e10f
        // reports false.
        return Float.compare(value, (float) ((int) value)) == 0;
    }

    public static String formatTimeZone(ZoneId zone, boolean showOffset) {
        String timeZoneName = getTimeZoneDisplayName(zone);
        if (!showOffset) {
            return timeZoneName;
        }
        // The offset is taken at the current instant, so it follows daylight saving changes.
        ZoneOffset zoneOffset = zone.getRules().getOffset(Instant.now());
        // Holds total minutes: an offset of -5:30 is -19800 s, which is -330 min, then 5 hours and
        // 30 minutes, printed as "(GMT-05:30) name".
        long offsetHours = zoneOffset.getTotalSeconds() / 60;
        long hourOffset = Math.abs(offsetHours) / 60;
        long totalOffsetMinutes = Math.abs(offsetHours) % 60;
        // The sign comes from the total, and both parts are printed without a sign.
        String prefix = offsetHours < 0 ? "GMT-" : "GMT+";
        String offset = String.format(Locale.ENGLISH, "%02d:%02d", new Object[]{Long.valueOf(hourOffset), Long.valueOf(totalOffsetMinutes)});
        return String.format(Locale.ENGLISH, "(" + prefix + "%s) %s", new Object[]{offset, timeZoneName});
    }
}

/*
 * Turns date and time values into display text: calendar-day labels (today, yesterday, tomorrow),
 * relative "ago" phrases, elapsed spans and plain formatted dates and times. English base
 * formatters are held as fields, and each call copies one with the current app locale from
 * AppLocales and the system zone, so a locale change takes effect on the next call. Each private
 * format helper tries that localized copy first, then the English base on a UTC-zoned value, and
 * returns null if both throw. Day labels come from counting calendar days between a value and
 * today in a given zone.
 */
package app.resources5

import android.content.Context
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.Period
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

object RelativeDateFormatter {

    /**
     * DateTimeFormatter is immutable, so withLocale and withZone return copies and these English
     * base fields never change.
     */
    private val dayMonthFormat = DateTimeFormatter.ofPattern("E, dd MMM", Locale.ENGLISH)
    private val dayMonthYearFormat = DateTimeFormatter.ofPattern("E, dd MMM, yyyy", Locale.ENGLISH)
    /**
     * Used only for the case in formatTimeAgo where more than 12 hours have passed.
     */
    private val dateTimeFormat = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).withLocale(Locale.ENGLISH)
    @JvmField
    val mediumDateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(Locale.ENGLISH)
    @JvmField
    val shortTimeFormat = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(Locale.ENGLISH)
    @JvmField
    val mediumTimeFormat = DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM).withLocale(Locale.ENGLISH)

    /**
     * Falls back to the English pattern when the localized copy throws, then to null, so callers
     * must handle a null result.
     */
    private fun formatWithYear(time: LocalDateTime): String? {
        return try {
            dayMonthYearFormatter().format(time)
        } catch (ex: Throwable) {
            try {
                dayMonthYearFormat.format(DateTimeUtils.toUtcZonedDateTime(time))
            } catch (ex: Throwable) {
                null
            }
        }
    }

    private fun formatDayMonth(time: LocalDateTime): String? {
        return try {
            dayMonthFormatter().format(time)
        } catch (ex: Throwable) {
            try {
                dayMonthFormat.format(DateTimeUtils.toUtcZonedDateTime(time))
            } catch (ex: Throwable) {
                null
            }
        }
    }

    private fun formatTime(time: LocalDateTime): String? {
        return try {
            timeFormatter().format(time)
        } catch (ex: Throwable) {
            try {
                shortTimeFormat.format(DateTimeUtils.toUtcZonedDateTime(time))
            } catch (ex: Throwable) {
                null
            }
        }
    }

    private fun formatLocalTime(time: LocalTime): String? {
        return try {
            timeFormatter().format(time)
        } catch (ex: Throwable) {
            try {
                shortTimeFormat.format(time)
            } catch (ex: Throwable) {
                null
            }
        }
    }

    private fun dayMonthYearFormatter(): DateTimeFormatter {
        return dayMonthYearFormat.withLocale(AppLocales.getAppLocale()).withZone(ZoneId.systemDefault())
    }

    private fun dayMonthFormatter(): DateTimeFormatter {
        return dayMonthFormat.withLocale(AppLocales.getAppLocale()).withZone(ZoneId.systemDefault())
    }

    private fun mediumDateFormatter(): DateTimeFormatter {
        return  mediumDateFormat.withLocale(AppLocales.getAppLocale()).withZone(ZoneId.systemDefault())
    }

    /**
     * Counts whole calendar days from time's date to today's date in id, ignoring clock times:
     * 23:59 yesterday and 00:01 yesterday both give 1, a past value is positive and a future one
     * negative. Null gives 0.
     */
    private fun daysBetween(time: LocalDateTime?, id: ZoneId): Int {
        if (time == null) return 0
        val time2 = LocalDateTime.now(id)
        val days = ChronoUnit.DAYS.between(time.toLocalDate(), time2.toLocalDate())
        return days.toInt()
    }

    /**
     * Same count, but the zoned value first goes through DateTimeUtils.toSystemLocalDateTime,
     * while today is still taken in id.
     */
    private fun daysBetweenZoned(time: ZonedDateTime?, id: ZoneId): Int {
        if (time == null) return 0
        val time2 = DateTimeUtils.toSystemLocalDateTime(time)
        val time3 = LocalDateTime.now(id)
        val days = ChronoUnit.DAYS.between(time2.toLocalDate(), time3.toLocalDate())
        return days.toInt()
    }

    private fun timeFormatter(): DateTimeFormatter {
        return shortTimeFormat.withLocale(AppLocales.getAppLocale()).withZone(ZoneId.systemDefault())
    }

    fun describeDay(context: Context, time: LocalDateTime?, curTimeZone: ZoneId): String {
        val days = daysBetween(time, curTimeZone)
        // 0, 1 and -1 map to fixed labels; any other count shows the medium date, or an empty
        // string when formatting fails.
        var dayString = when (days) {
            0 -> context.getString(ResourceIds.today)
            1 -> context.getString(ResourceIds.yesterday)
            -1 -> context.getString(ResourceIds.tomorrow)
            else -> {
                if (time != null) formatDateTime(time) ?: "" else ""
            }
        }
        return dayString
    }

    fun describeDayDefaultZone(context: Context, time: ZonedDateTime?): String {
        return describeDayInZone(context, time, ZoneId.systemDefault())
    }

    fun describeDayInZone(context: Context, time: ZonedDateTime?, curTimeZone: ZoneId): String {
        val localTime = time?.let { DateTimeUtils.toSystemLocalDateTime(it) }
        // A null time gives 0 days and the today label, so the else branch below only runs with a
        // non-null localTime.
        var days = daysBetweenZoned(time, curTimeZone)
        return when (days) {
            0 -> context.getString(ResourceIds.today)
            1 -> context.getString(ResourceIds.yesterday)
            -1 -> context.getString(ResourceIds.tomorrow)
            else -> {
                formatDateTime(localTime!!) ?: ""
            }
        }
    }

    fun formatDayAndTime(context: Context, dateTime: ZonedDateTime): String {
        val time = DateTimeUtils.toSystemLocalDateTime(dateTime)
        // Short time first, then the day label, as in a time followed by Yesterday.
        return String.format(
            AppLocales.getAppLocale(), "%s %s",
            formatTime(time!!),
            describeDayDefaultZone(context, dateTime))
    }

    /**
     * Builds "time day" text and passes it as the single format argument of the string resource
     * templateId.
     */
    fun formatWithTemplate(context: Context, templateId: Int, dateTime: LocalDateTime, curTimeZone: ZoneId): String {
        val days = daysBetween(dateTime, curTimeZone)
        val timeString = when (days) {
            0 -> String.format(AppLocales.getAppLocale(), "%s %s", formatTime(dateTime), context.getString(ResourceIds.today))
            1 -> String.format(AppLocales.getAppLocale(), "%s %s", formatTime(dateTime), context.getString(ResourceIds.yesterday))
            -1 -> String.format(AppLocales.getAppLocale(), "%s %s", formatTime(dateTime), context.getString(ResourceIds.tomorrow))
            else -> {
                // The year is compared against now in the system zone, not curTimeZone; only
                // values outside the current year get the year-bearing pattern.
                if (dateTime.year != LocalDateTime.now().year) {
                    String.format(AppLocales.getAppLocale(), "%s %s", formatTime(dateTime), formatWithYear(dateTime))
                } else {
                    String.format(AppLocales.getAppLocale(), "%s %s", formatTime(dateTime), formatDayMonth(dateTime))
                }
            }
        }
        return context.getString(templateId, timeString)
    }

    /**
     * Formats only the date part in medium style; the time of day is not shown.
     */
    fun formatDateTime(localDateTime: LocalDateTime): String? {
        return try {
            mediumDateFormatter().format(localDateTime)
        } catch (ex: Throwable) {
            try {
                mediumDateFormat.format(DateTimeUtils.toUtcZonedDateTime(localDateTime))
            } catch (ex: Throwable) {
                null
            }
        }
    }

    fun formatTimeMedium(localTime: LocalTime): String? {
        return try {
            mediumTimeFormatter().format(localTime)
        } catch (ex: Throwable) {
            try {
                mediumTimeFormat.format(localTime)
            } catch (ex: Throwable) {
                null
            }
        }
    }

    fun formatElapsed(later: ZonedDateTime, earlier: ZonedDateTime, z: Boolean = true): String {
        // Years, months and days come from the calendar dates alone, so 23:00 to 01:00 the next
        // day gives "1d", not "2h".
        val period = Period.between(earlier.toLocalDate(), later.toLocalDate())
        val sb = StringBuilder()
        var isLessThanDay = true
        if (period.years > 0) {
            sb.append(period.years).append('y')
            isLessThanDay = false
        }
        if (period.months > 0) {
            if (sb.isNotEmpty()) {
                sb.append(' ')
            }
            sb.append(period.months).append('m')
            isLessThanDay = false
        }
        if (period.days > 0) {
            if (sb.isNotEmpty()) {
                sb.append(' ')
            }
            sb.append(period.days).append('d')
            isLessThanDay = false
        }
        val duration = Duration.between(earlier, later)
        // Reached only when earlier and later share a date; hours and minutes then come from the
        // exact Duration, e.g. 10:00:00 to 11:05:30 gives "1h 5min".
        if (isLessThanDay) {
            val hours = duration.toHours() % 24
            var lessThanHour = false
            if (hours > 0) {
                if (sb.isNotEmpty()) {
                    sb.append(' ')
                }
                sb.append(hours).append('h')
            } else {
                lessThanHour = true
            }
            val minutes = duration.toMinutes() % 60
            if (minutes > 0) {
                if (sb.isNotEmpty()) {
                    sb.append(' ')
                }
                sb.append(minutes).append("min")
            }
            // Seconds are added only when z is true and under an hour has passed, so 0:04:20 gives
            // "4min 20sec"; equal times give an empty string.
            if (z && lessThanHour) {
                val seconds = duration.seconds % 60
                if (seconds > 0) {
                    if (sb.isNotEmpty()) {
                        sb.append(' ')
                    }
                    sb.append(seconds).append("sec")
                }
            }
        }
        return sb.toString()
    }

    fun formatTimeAgo(context: Context, time: ZonedDateTime?): String {
        val localTime = DateTimeUtils.toSystemLocalDateTime(time!!)
        val nowTime = LocalDateTime.now(ZoneId.systemDefault())
        val duration = Duration.between(localTime, nowTime)
        // Thresholds are checked in order on the time from the value to now; a future value has
        // negative seconds and falls into just now.
        return when {
            duration.seconds < 30 -> context.getString(ResourceIds.justNow)
            duration.toMinutes() <= 5 -> {
                val minutes = duration.toMinutes()
                // Between 30 and 59 seconds toMinutes is 0, so the count is raised to 1 minute.
                val minuteUnit = minutes.toInt().coerceAtLeast(1)
                context.resources.getString(
                    ResourceIds.timeAgo,
                    context.resources.getQuantityString(TextIds.minutes, minuteUnit, minuteUnit)
                )
            }
            // toMinutes truncates, so this branch covers up to 55:59; for 37 minutes the shown
            // value is 35.
            duration.toMinutes() <= 55 -> {
                // Rounded down to whole five-minute steps
                val rounded = duration.toMinutes() - duration.toMinutes() % 5
                context.resources.getString(
                    ResourceIds.timeAgo,
                    context.resources.getQuantityString(TextIds.minutes, rounded.toInt(), rounded)
                )
            }
            else -> {
                // toHours truncates, and 56 to 59 minutes give 0, so the count is raised to 1
                // hour.
                val hours = duration.toHours().coerceAtLeast(1)
                when {
                    hours <= 2 -> context.resources.getString(
                        ResourceIds.timeAgo,
                        context.resources.getQuantityString(TextIds.hours, hours.toInt(), hours.toInt())
                    )
                    // Above two hours the count is rounded up into buckets: 3 or 4 hours show 4, 5
                    // or 6 show 6, and so on up to 12.
                    hours <= 4 -> context.resources.getString(
                        ResourceIds.timeAgo,
                        context.resources.getQuantityString(TextIds.hours, 4, 4)
                    )
                    hours <= 6 -> context.resources.getString(
                        ResourceIds.timeAgo,
                        context.resources.getQuantityString(TextIds.hours, 6, 6)
                    )
                    hours <= 8 -> context.resources.getString(
                        ResourceIds.timeAgo,
                        context.resources.getQuantityString(TextIds.hours, 8, 8)
                    )
                    hours <= 12 -> context.resources.getString(
                        ResourceIds.timeAgo,
                        context.resources.getQuantityString(TextIds.hours, 12, 12)
                    )
                    else -> {
                        // Past 12 hours the medium date and short time are shown in the app
                        // locale.
                        val formatter =
                            dateTimeFormat.withLocale(AppLocales.getAppLocale()).withZone(ZoneId.systemDefault())
                        val string = formatter.format(localTime)
                        // If the formatted text is "Mar 5, YYYY, 3:15 PM", removing the year
                        // leaves "Mar 5, , 3:15 PM", and the first regex turns ", ," into ",".
                        if (localTime.year != nowTime.year) {
                            string
                        } else {
                            // Drop the current year and collapse the leftover separators and spaces
                            string.replace(localTime.year.toString(), "")
                                .replace(Regex("\\s*,\\s*,"), ",")
                                .replace(Regex("\\s+,"), ",")
                                .replace("   ", " ")
                                .replace("  ", " ")
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats the LocalTime as a span of up to 23:59:59; z picks number-plus-abbreviation text,
     * otherwise plural resource strings. Zero parts are skipped, so 1:00:05 gives only the hour
     * and second parts, and 0:00:00 gives the zeroDuration string.
     */
    fun formatDuration(time: LocalTime, context: Context, z: Boolean = true): String {
        val sb = StringBuilder()
        val hour = time.hour
        if (hour > 0) {
            if (z) {
                sb.append(hour).append(context.getString(ResourceIds.hourAbbreviation))
            } else {
                sb.append(context.resources.getQuantityString(TextIds.hours, hour, hour))
            }
        }
        val minute = time.minute
        if (minute > 0) {
            if (sb.isNotEmpty()) {
                sb.append(' ')
            }
            if (z) {
                sb.append(minute).append(context.getString(ResourceIds.minuteAbbreviation))
            } else {
                sb.append(context.resources.getQuantityString(TextIds.minutes, minute, minute))
            }
        }
        val second = time.second
        if (second > 0) {
            if (sb.isNotEmpty()) {
                sb.append(' ')
            }
            if (z) {
                sb.append(second).append(context.getString(ResourceIds.secondAbbreviation))
            } else {
                sb.append(context.resources.getQuantityString(TextIds.seconds, second, second))
            }
        }
        return if (sb.isNotEmpty()) sb.toString() else context.getString(ResourceIds.zeroDuration)
    }

    fun formatNullableTime(time: LocalTime?, z: Boolean): String? {
        // z selects the localized short time with its fallback; otherwise the English short format
        // is used directly.
        return time?.let { if (z) formatLocalTime(it) else shortTimeFormat.format(it) }
    }

    fun mediumTimeFormatter(): DateTimeFormatter {
        return mediumTimeFormat.withLocale(AppLocales.getAppLocale()).withZone(ZoneId.systemDefault())
    }

    /**
     * ofPattern throws IllegalArgumentException for an invalid pattern; the result carries the app
     * locale and system zone.
     */
    fun formatterForPattern(pattern: String): DateTimeFormatter {
        return DateTimeFormatter.ofPattern(pattern, AppLocales.getAppLocale()).withZone(ZoneId.systemDefault())
    }
}

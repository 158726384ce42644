/*
 * Turns chart x-axis positions into date or time labels for a graph period. configure should run
 * first: it builds a formatter from the time patterns and, for some periods, a second one from the
 * short patterns, and sets the step, origin and today's midnight. getFormattedValue maps a value
 * to an instant and picks the second formatter only for times before that midnight.
 */
package app.chart

import android.content.Context
import android.text.format.DateFormat
import app.resources5.RelativeDateFormatter
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.enums.GraphPeriod.*
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Axis value formatter that formats dates depending on the graph period
 */
class DateAxisFormatter : IAxisValueFormatter {
    private val zone = ZoneId.systemDefault()
    /**
     * Before configure, labels use seconds precision, a 1000 ms step and origin 0, so a value
     * counts seconds from the epoch.
     */
    private var primaryFormatter: DateTimeFormatter = RelativeDateFormatter.formatterForPattern("HH:mm:ss")
    private var fallbackFormatter: DateTimeFormatter? = null
    /**
     * Refreshed only here and in configure; after the date changes, labels compare against the
     * older midnight until configure runs again.
     */
    private var startOfDay = ZonedDateTime.of(LocalDate.now(), LocalTime.of(0, 0, 0), zone)
    private var stepMillis: Long = 1000L
    private var originMillis: Long = 0L

    fun configure(context: Context, graphPeriod: GraphPeriod, originMillis: Long) {
        this.primaryFormatter = buildFormatter(context, graphPeriod, true)
        this.fallbackFormatter = if (isSingleFormatPeriod(graphPeriod)) {
            null
        } else {
            buildFormatter(context, graphPeriod, false)
        }
        // The period's granularity scale is how many milliseconds one axis unit spans.
        this.stepMillis = graphPeriod.granularity.scale
        this.originMillis = originMillis
        this.startOfDay = ZonedDateTime.of(LocalDate.now(), LocalTime.of(0, 0, 0), zone)
    }

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        // Example: origin 1,000,000, step 60,000 and value 2.5 give 1,000,000 + 150,000 =
        // 1,150,000 ms. The product is a Float, so large offsets are rounded to about seven
        // significant digits.
        val time = Instant.ofEpochMilli(originMillis + (value * stepMillis).toLong()).atZone(zone)

        val fallbackFormatter = this.fallbackFormatter
        // Only strictly earlier times take the fallback; midnight itself uses the primary pattern.
        if (fallbackFormatter != null && startOfDay.isAfter(time)) {
            return formatTime(fallbackFormatter, time)
        }

        return formatTime(primaryFormatter, time)
    }

    private fun formatTime(formatter: DateTimeFormatter, time: ZonedDateTime): String {
        // Pads labels with a space on each side; any failure while formatting falls back to the
        // medium date format.
        return try {
            " ${formatter.format(time)} "
        } catch (ignored: Throwable) {
            " ${RelativeDateFormatter.mediumDateFormat.format(time)} "
        }
    }

    companion object FormatPatterns {
        private fun shortPattern(period: GraphPeriod, primary: Boolean): String {
            return when (period) {
                SIX_HOURS, SIX_HOURS_HOURLY, TWELVE_HOURS, TWELVE_HOURS_HOURLY,
                DAY, DAY_MINUTE, DAY_15_MIN, TWO_DAYS        -> if (primary) "HH:mm, MMM dd" else "hh:mm a, MMM dd"
                else                                             -> period.getShortTimeFormat(primary)
            }
        }

        private fun timePattern(period: GraphPeriod, primary: Boolean): String {
            return when (period) {
                SIX_HOURS, SIX_HOURS_HOURLY, TWELVE_HOURS, TWELVE_HOURS_HOURLY,
                DAY, DAY_MINUTE, DAY_15_MIN, TWO_DAYS  -> if (primary) "HH:mm" else "hh:mm a"
                THREE_DAYS, THREE_DAYS_HOURLY          -> if (primary) "EEE, HH:mm" else "EEE, hh:mm a"
                WEEK, WEEK_HOURLY, TWO_WEEKS, TWO_WEEKS_HOURLY         -> "EEE dd"
                MONTH, MONTH_HOURLY, THREE_MONTHS, THREE_MONTHS_HOURLY,
                SIX_MONTHS,
                ONE_YEAR, ONE_YEAR_MONTHLY, ONE_YEAR_HOURLY            -> "MMM dd"
                else                                   -> period.getTimeFormat(primary)
            }
        }

        // Periods with ordinals 1..12 also get a date-including formatter for times before today
        fun isSingleFormatPeriod(period: GraphPeriod): Boolean {
            // Depends on GraphPeriod's declaration order; reordering its constants changes which
            // periods get a fallback.
            return when (period.ordinal) {
                in 1..12 -> false
                else     -> true
            }
        }

        private fun buildFormatter(context: Context, period: GraphPeriod, primary: Boolean): DateTimeFormatter {
            val is24 = DateFormat.is24HourFormat(context)
            // The pattern functions get the 24-hour setting as their flag, so true picks HH
            // patterns and false hh with am/pm; this method's own primary flag chooses the time
            // pattern versus the short pattern.
            val pattern = if (primary) timePattern(period, is24) else shortPattern(period, is24)
            return RelativeDateFormatter.formatterForPattern(pattern)
        }
    }
}

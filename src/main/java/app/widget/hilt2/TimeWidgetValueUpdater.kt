/*
 * Fills a time input widget's value, when it is shown, with a hardware message string. The string
 * is built from a start value, an end value, the device time zone and an optional comma-separated
 * weekday list. When the widget's sunset/sunrise flag is set, fixed values are used in place of
 * clock times.
 */
package app.widget.hilt2

import app.misc.toTime
import app.resources5.WeekdayFormatter
import cc.zenbefen.model.core.HardwareMessage
import cc.zenbefen.model.core.widget.interfaces.TimeInput
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

class TimeWidgetValueUpdater : WidgetHiltFragment<TimeInput>() {

    override fun onWidgetShown(widget: TimeInput) {
        super.onWidgetShown(widget)
        val days = if (widget.isDayOfWeekAllowed) allDays else noDays

        if (widget.isSunsetSunriseAllowed) {
            widget.value = buildHardwareMessage(
                startValueInSeconds = -3,
                endValueInSeconds = -2,
                zoneId = ZoneId.systemDefault(),
                daysArray = days
            )
        } else {
            val startTime = LocalTime.now()
            // plusHours wraps past midnight, so a start of 23:30 gives an end of 00:30, and the
            // end value can come out lower than the start value.
            val endTime = startTime.plusHours(1)

            val timeZoneId = ZoneId.systemDefault().id

            val startTimeInSeconds = startTime.toTime().toSecondsInTZ(timeZoneId)
            val endTimeInSeconds = endTime.toTime().toSecondsInTZ(timeZoneId)

            widget.value = buildHardwareMessage(
                startValueInSeconds = startTimeInSeconds,
                endValueInSeconds = endTimeInSeconds,
                zoneId = ZoneId.systemDefault(),
                daysArray = days
            )
        }
    }

    companion object {
        private val allDays = WeekdayFormatter.getWeekOrder()
        private val noDays = IntArray(0)

        private fun buildHardwareMessage(
            startValueInSeconds: Int,
            endValueInSeconds: Int,
            zoneId: ZoneId,
            daysArray: IntArray
        ): String {
            // Weekdays are joined with commas, and the builder's own emptiness check keeps a comma
            // off the first entry, so [1, 2, 3] gives "1,2,3"; an empty array gives an empty
            // string.
            val daysString = if (daysArray.isEmpty())
                ""
            else
                buildString {
                    daysArray.forEach {
                        if (isNotEmpty()) {
                            append(",")
                        }
                        append(it)
                    }
                }

            // The offset is the one in force at this moment, so it follows daylight saving as it
            // stands when the widget is shown.
            return HardwareMessage.create(
                startValueInSeconds,
                endValueInSeconds,
                zoneId.id,
                daysString,
                zoneId.rules.getOffset(Instant.now()).totalSeconds
            )
        }
    }
}

/*
 * Renders a sun-relative trigger offset as localized text, such as an amount before or after
 * sunrise or sunset, with pluralized hour and minute words.
 */
package app.automation.state

import android.content.res.Resources
import app.resources5.ResourceIds
import app.resources5.TextIds
import cc.zenbefen.model.core.automation.trigger.SunsetTriggerType
import java.util.Locale

data class SunTimeItem(
    val type: SunsetTriggerType,
    val time: Int,
) {
    /**
     * The type decides the wording. Hour types show time as hours, and minute types show minutes.
     * Any other type falls to the at-sun-event text and ignores time. The sunrise or sunset name
     * is lowercased with the default locale so it can sit mid-sentence.
     */
    fun formatTime(resources: Resources): String {
        val suffixWord = (if (type.isSunrise) {
            resources.getString(ResourceIds.sunrise)
        } else {
            resources.getString(ResourceIds.sunset)
        }).lowercase(Locale.getDefault())
        return if (type.isHours) {
            val hours = resources.getQuantityString(TextIds.hours, time, time)
            if (type.isBefore) {
                resources.getString(ResourceIds.sunTimeBefore, hours, suffixWord)
            } else {
                resources.getString(ResourceIds.sunTimeAfter, hours, suffixWord)
            }
        } else if (type.isMinutes) {
            if (time < 60) {
                val minutes = resources.getQuantityString(TextIds.minutes, time, time)
                if (type.isBefore) {
                    resources.getString(ResourceIds.sunTimeBefore, minutes, suffixWord)
                } else {
                    resources.getString(ResourceIds.sunTimeAfter, minutes, suffixWord)
                }
            } else {
                // An hour or more is shown as "<hours> <minutes>"
                val hoursPart = time / 60
                // For time 90 this gives 1 hour and 30 minutes; for 120 the minutes part is 0 and
                // is still formatted with quantity 0.
                val minutesPart = time % 60
                val hours = resources.getQuantityString(TextIds.hours, hoursPart, hoursPart)
                val minutes = resources.getQuantityString(TextIds.minutes, minutesPart, minutesPart)
                val suffix = "$hours $minutes"
                if (type.isBefore) {
                    resources.getString(ResourceIds.sunTimeBefore, suffix, suffixWord)
                } else {
                    resources.getString(ResourceIds.sunTimeAfter, suffix, suffixWord)
                }
            }
        } else {
            resources.getString(ResourceIds.sunTimeAt, suffixWord)
        }
    }
}

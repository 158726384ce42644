package cc.zenbefen.model.core.automation.trigger

import java.time.LocalTime

import kotlinx.parcelize.Parcelize

/**
 * Fires at a time of day in the time zone tz (a zone id such as "Europe/Kyiv").
 */
@Parcelize
class TimeTrigger(
    var time: LocalTime? = null,
    var tz: String? = null,
    override var days: IntArray? = RUN_ONCE,
) : BaseTimeTrigger() {

    fun set(other: TimeTrigger) {
        time = other.time
        tz = other.tz
        days = other.days?.clone()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeTrigger) return false
        return time == other.time && tz == other.tz && days.contentEquals(other.days)
    }

    override fun hashCode(): Int {
        var result = time?.hashCode() ?: 0
        result = 31 * result + (tz?.hashCode() ?: 0)
        result = 31 * result + days.contentHashCode()
        return result
    }
}

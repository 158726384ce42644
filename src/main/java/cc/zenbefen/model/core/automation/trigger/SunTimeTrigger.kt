package cc.zenbefen.model.core.automation.trigger

import kotlinx.parcelize.Parcelize

/**
 * Fires relative to sunrise or sunset at the given place. time is the offset in the unit the type
 * names (minutes or hours); latitude and longitude stay null until a location is known.
 */
@Parcelize
class SunTimeTrigger(
    var type: SunsetTriggerType = SunsetTriggerType.AT_SUNRISE,
    var time: Int = 0,
    var latitude: Float? = null,
    var longitude: Float? = null,
    override var days: IntArray? = RUN_ONCE,
) : BaseTimeTrigger() {

    fun set(other: SunTimeTrigger) {
        type = other.type
        time = other.time
        latitude = other.latitude
        longitude = other.longitude
        days = other.days?.clone()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SunTimeTrigger) return false
        return type == other.type && time == other.time && latitude == other.latitude &&
            longitude == other.longitude && days.contentEquals(other.days)
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + time
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + days.contentHashCode()
        return result
    }
}

package cc.zenbefen.model.core.automation.trigger

/**
 * When a sun-time trigger fires: at sunrise or sunset, or a number of minutes or hours before or
 * after it (the number is the trigger's time).
 */
enum class SunsetTriggerType(
    val isSunrise: Boolean,
    val isBefore: Boolean,
    val isHours: Boolean,
    val isMinutes: Boolean,
) {
    AT_SUNRISE(true, false, false, false),
    AT_SUNSET(false, false, false, false),
    MINUTES_BEFORE_SUNRISE(true, true, false, true),
    MINUTES_AFTER_SUNRISE(true, false, false, true),
    HOURS_BEFORE_SUNRISE(true, true, true, false),
    HOURS_AFTER_SUNRISE(true, false, true, false),
    MINUTES_BEFORE_SUNSET(false, true, false, true),
    MINUTES_AFTER_SUNSET(false, false, false, true),
    HOURS_BEFORE_SUNSET(false, true, true, false),
    HOURS_AFTER_SUNSET(false, false, true, false),
}

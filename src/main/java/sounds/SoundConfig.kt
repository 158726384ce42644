package sounds

/**
 * The alert settings the app offers and the alarm sounds to pick from, and which of the user
 * settings rows (theme mode, theme style, language, single device mode) the settings screen shows.
 */
class SoundConfig(
    val isSoundPickerShown: Boolean = true,
    val isNotificationApiSupported: Boolean = true,
    val isAlarmPageShown: Boolean = true,
    val isVibrationCheckboxShown: Boolean = true,
    val sounds: Array<SoundItem> = emptyArray(),
    val isThemeModeShown: Boolean = true,
    val isThemeStyleShown: Boolean = true,
    val isLocalePickerShown: Boolean = true,
    val isSingleDeviceModeShown: Boolean = false,
)

package sounds

/**
 * The alert settings the app offers and the alarm sounds to pick from.
 */
class SoundConfig(
    val isSoundPickerShown: Boolean = true,
    val isNotificationApiSupported: Boolean = true,
    val isAlarmPageShown: Boolean = true,
    val isVibrationCheckboxShown: Boolean = true,
    val sounds: Array<SoundItem> = emptyArray(),
)

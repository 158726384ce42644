package app.automation.suntime

/** Taps on the sun-time trigger's place and sun-time rows, handled by the hosting activity. */
interface OnSunTimeTriggerListener {
    fun onSelectLocationClicked()
    fun onSelectSunTimeClicked()
}

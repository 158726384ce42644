/*
 * Base for crash-reporting handlers; setEnabled only forwards the value to onEnabledChanged.
 */
package dc

abstract class CrashlyticsHandler(val enabled: Boolean = true) {

    abstract fun setUserIdentifier(userId: String)

    fun setEnabled(value: Boolean) = onEnabledChanged(value)

    abstract fun onEnabledChanged(enabled: Boolean)
}

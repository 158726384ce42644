/*
 * Gates calls to an AnalyticsTracker behind a local enabled flag that starts false and changes
 * only through setEnabled3, which also passes the value on to the tracker. The four event methods
 * drop their calls while the flag is false, and the remaining methods forward to the tracker
 * whatever the flag holds.
 */
package dc

import android.os.Bundle
import app.analytics.AnalyticsTracker

class AnalyticsWrapper(
    private val analytics: AnalyticsTracker,
    val defaultEnabled: Boolean = true
) {
    private var enabled = false

    fun setUserId(eventName: String) {
        if (enabled) analytics.setCurrentScreen(eventName)
    }

    fun trackSimpleEvent(eventName: String) {
        if (enabled) analytics.setScreenName(eventName)
    }

    fun trackEventWithBundle(eventName: String, bundle: Bundle) {
        if (enabled) analytics.logSelection(eventName, bundle)
    }

    fun logEvent2(eventName: String, bundle: Bundle) {
        if (enabled) analytics.logEvent(eventName, bundle)
    }

    /**
     * The bundle builder is invoked only when the flag is true, so no bundle is built while
     * tracking is off.
     */
    fun logEventLazy(eventName: String, createBundle: () -> Bundle) {
        if (enabled) {
            val bundle = createBundle()
            analytics.logEvent(eventName, bundle)
        }
    }

    fun logDetailed(name: String, count: Int, first: String, second: String, third: String) {
        analytics.logItemEvent(name, count, first, second, third)
    }

    fun flushEvents() = analytics.resetAnalyticsData()

    fun resetData() = analytics.startSession()

    fun setEnabled3(enabled: Boolean) {
        this.enabled = enabled
        analytics.setEnabled(enabled)
    }

    fun setUserId2(userId: String) = analytics.setUserId(userId)

    fun setUserProperty2(property: String, value: String) = analytics.setUserProperty(property, value)
}

package cc.zenbefen.model.core.widget.analytics

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Analytics settings of a widget, tile or page: whether interactions with it are reported, and
 * under which title.
 */
sealed class WidgetAnalytics : Parcelable {
    abstract var enabled: Boolean
    abstract var title: String?

    /**
     * For widgets that are tapped or changed; one event title.
     */
    @Parcelize
    data class InteractionAnalytics @JvmOverloads constructor(
        override var enabled: Boolean = false,
        override var title: String? = null,
    ) : WidgetAnalytics()

    /**
     * For buttons and switches, which report turning on and off under titles of their own.
     */
    @Parcelize
    data class ButtonOrSwitchAnalytics @JvmOverloads constructor(
        override var enabled: Boolean = false,
        override var title: String? = null,
        var titleOn: String? = null,
        var titleOff: String? = null,
    ) : WidgetAnalytics()
}

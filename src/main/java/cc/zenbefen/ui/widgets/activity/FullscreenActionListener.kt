/*
 * Routes dashboard events raised inside the fullscreen graph screen back to its activity. Server
 * actions are passed to the activity's sendAction, a widget action whose id equals the close id
 * finishes the activity with its exit transition, and string pair events are turned into analytics
 * events. Int and string updates are ignored.
 */
package cc.zenbefen.ui.widgets.activity

import app.dashboard.adapters.DashboardEventListener
import androidx.core.os.bundleOf
import app.permission2.getApp
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.WidgetAction
import app.util2.toBundle

class FullscreenActionListener(private val activity: SuperGraphFullscreenActivity) :
    DashboardEventListener {
    override fun onServerAction(action: ServerAction) {
        activity.sendAction(action)
    }

    override fun onIntUpdate(record: Int) {
    }

    override fun onStringUpdate(record: String) {
    }

    override fun onPropertyUpdate(widgetId: Int, action: Any) {
        if (action is WidgetAction) {
            if (action.actionId == ViewIds.closeAction) {
                activity.supportFinishAfterTransition()
            }
        }
    }


    /**
     * Picks one of four analytics calls. The user properties bundle is used as the base when
     * present, and "value" is added only when the value is non-empty. For example, with no
     * properties and value "5" this logs the event with {value=5}, and with no properties and an
     * empty value it falls back to trackSimpleEvent.
     */
    override fun onStringPairUpdate(event: String, value: String?) {
        val properties = activity.getApp().accountRepository.userProperties
        if (value == null || value.isEmpty()) {
            if (properties == null) {
                activity.getApp().analyticsHandler.trackSimpleEvent(event)
            } else {
                activity.getApp().analyticsHandler.logEvent2(event, properties.toBundle())
            }
        } else {
            if (properties == null) {
                activity.getApp().analyticsHandler.logEvent2(event, bundleOf("value" to value))
            } else {
                val bundle = properties.toBundle()
                // If the properties bundle already holds a "value" key, putString replaces it with
                // this value.
                bundle.putString("value", value)
                activity.getApp().analyticsHandler.logEvent2(event, bundle)
            }
        }
    }
}

/*
 * Shows a link button widget and opens its link on tap. Once the widget view is created, a click
 * listener asks WebViewActivity for an intent built from the current widget and starts it.
 */
package app.widget.linkbutton

import android.view.View
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.widget.other.LinkButton
import app.dashboard.adapters.BaseWidgetAdapter

class LinkButtonViewFragment : BaseWidgetFragment<LinkButton>() {

    /**
     * This does nothing when there is no current widget or when createIntent gives no intent.
     */
    private fun openLink(view: View) {
        val currentWidget = currentWidget ?: return
        val intent = WebViewActivity.createIntent(requireContext(), currentWidget)
        if (intent != null) {
            startActivity(intent)
        }
    }

    override fun onWidgetViewCreated(
        widgetView: View,
        viewAdapter: BaseWidgetAdapter,
        widget: LinkButton
    ) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        // The listener reads currentWidget when it is clicked, not the widget passed in here.
        viewAdapter.setClickListener(widgetView, widget) { view -> openLink(view) }
    }
}

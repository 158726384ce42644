/*
 * Shows a link button on the dashboard and, on click, opens the web view built for its current
 * widget.
 */
package app.ui.widget2

import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.widget.other.LinkImageButton

class LinkButtonWidgetView : InjectableWidget<LinkImageButton>() {

    override fun onWidgetViewCreated(
        widgetView: View,
        viewAdapter: BaseWidgetAdapter,
        widget: LinkImageButton
    ) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        viewAdapter.setClickListener(widgetView, widget) {
            launchWebView(it)
        }
    }

    private fun launchWebView(view: View) {
        // The clicked view is unused, and with no current widget the click is ignored.
        val widget = currentWidget ?: return
        val intent = WebViewActivity.createIntent(requireContext(), widget)
        // createIntent may return null, and then the click opens nothing.
        if (intent != null) {
            startActivity(intent)
        }
    }
}

package app.widget.linkbutton

import android.view.View
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.widget.other.LinkButton
import app.dashboard.adapters.BaseWidgetAdapter

class LinkButtonViewFragment : WidgetViewFragment<LinkButton>() {

    /**
     * This does nothing when there is no current widget or when buttonIntent gives no intent.
     */
    private fun openLink(view: View) {
        val currentWidget = getCurrentWidget() ?: return
        val intent = WebViewActivity.buttonIntent(requireContext(), currentWidget)
        if (intent != null) {
            startActivity(intent)
        }
    }

    override fun setupView(
        widgetView: View,
        viewAdapter: BaseWidgetAdapter,
        widget: LinkButton
    ) {
        // super runs first, then the click listener is set on the same view.
        super.setupView(widgetView, viewAdapter, widget)
        viewAdapter.setClickListener(
            view = widgetView,
            styledButton = widget
        ) { view -> openLink(view) }
    }
}

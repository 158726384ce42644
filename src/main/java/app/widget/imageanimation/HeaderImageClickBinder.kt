/*
 * A preview fragment for HeaderImageAnimation that turns a tap on the widget view into a play/stop
 * toggle. The click listener is set when the view is bound and removed when it is unbound. A tap
 * hands PlayToggleAction to updateIf.
 */
package app.widget.imageanimation

import android.view.View
import app.widget.settings.OnePinWidgetPreviewFragment
import cc.zenbefen.model.core.widget.header.box.HeaderImageAnimation

class HeaderImageClickBinder : OnePinWidgetPreviewFragment<HeaderImageAnimation>() {

    override fun onWidgetViewUnbound(widgetView: View) {
        super.onWidgetViewUnbound(widgetView)
        // Removes the listener set in onWidgetViewBound so an unbound view no longer calls into
        // this fragment.
        widgetView.setOnClickListener(null)
    }

    override fun onWidgetViewBound(widgetView: View, widget: HeaderImageAnimation) {
        super.onWidgetViewBound(widgetView, widget)
        widgetView.setOnClickListener { view: View -> onWidgetClick(view) }
    }

    private fun onWidgetClick(v: View) {
        updateIf(PlayToggleAction)
    }

    /**
     * Stateless, so the same object is passed on every tap.
     */
    private data object PlayToggleAction : (HeaderImageAnimation) -> Boolean {

        override fun invoke(w: HeaderImageAnimation): Boolean {
            // "play" becomes "stop"; any other value, including "stop" or null, becomes "play".
            val newValue = if (w.value == "play") "stop" else "play"
            w.setValue(newValue)
            return false
        }
    }

}

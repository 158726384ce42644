/*
 * Supplies the preview for a device-tags widget. It creates a chip view, stretches it across the
 * width of its ConstraintLayout parent at its own height, and binds it by casting the widget to
 * DeviceTags and loading the default tag set built from the context.
 */
package app.injection2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.constructor.widget.header.WidgetListAppBarLayout
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.other.DeviceTags
import cc.zenbefen.theme.header.TagChipsView

class DeviceTagsWidgetFragment : HiltFragmentBase() {

    override fun createPreviewView(): View {
        return TagChipsView(requireContext())
    }

    override fun createLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Pinning all four edges to the parent with MATCH_CONSTRAINT width fills the width and
            // centres the wrapped-height view vertically.
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    override fun bindWidgetView(widgetView: View, widget: Widget) {
        // Throws ClassCastException for any widget that is not a DeviceTags.
        val widgetHeader = widget as DeviceTags
        bindTagsView(widgetView, widgetHeader)
    }

    protected fun bindTagsView(widgetView: View, widget: DeviceTags) {
        (widgetView as TagChipsView).setTags(WidgetListAppBarLayout.createDefaultTags(requireContext()))
    }
}

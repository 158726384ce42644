/*
 * Preview fragment for a HeaderButton widget. Its overrides give BaseCustomWidgetPreviewFragment
 * an icon view, layout params that centre that view in a ConstraintLayout parent, and a bind step.
 * The bind step copies the widget's icon and label onto the view. Binding relies on the view being
 * the one createPreviewView returns.
 */
package galtavex

import android.os.Build
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources5.ResourceIds
import app.widget.settings.BaseCustomWidgetPreviewFragment
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.theme.material.ZenbefenMaterialIconView

class HeaderButtonWidget : BaseCustomWidgetPreviewFragment<HeaderButton>() {

    override fun createPreviewView(): View {
        // A fresh icon view is built on each call, using the fragment's context, so the fragment
        // must be attached.
        return ZenbefenMaterialIconView(requireContext()).apply {
            textSize = 16f
        }
    }

    override fun createLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // With wrap_content size, constraining all four edges to the parent centres the view
            // both ways.
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    override fun bindWidgetView(view: View, widget: Widget) {
        // The cast throws ClassCastException if any other Widget subtype reaches this fragment.
        bindIconButton(view, widget as HeaderButton)
    }

    protected fun bindIconButton(widgetView: View, widget: HeaderButton) {
        // The view must be the ZenbefenMaterialIconView from createContentView.
        val view = widgetView as ZenbefenMaterialIconView
        // A null or empty icon falls back to the default icon string resource.
        view.setIcon(if (widget.icon.isNullOrEmpty()) getString(ResourceIds.headerButtonDefaultIcon) else widget.icon)

        // tooltipText exists only from API 26, so on older devices the label is not shown at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.tooltipText = widget.label
        }
    }
}

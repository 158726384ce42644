/*
 * Control widget for an on/off switch view. bindContent finds the switch and routes its checked
 * changes to the controller. bindWidget applies the theme colours, the checked state from the data
 * stream and the sizing mode, and onRecycle detaches the listener. Showing or hiding the label
 * changes visibility only when it differs from the current state.
 */
package app.dashboard.widget

import android.content.Context
import android.view.View
import app.res3.DimenIds
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetSwitch
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.Switch

class SwitchWidget : BaseControlWidget(LayoutIds.widget_switch) {

    // Layout is only requested when the view is not already in a layout pass.
    override fun makeLabelVisible(view: View) {
        val label = labelView
        val isVisible = label?.visibility == View.VISIBLE
        if (label != null && !isVisible) {
            label.visibility = View.VISIBLE
            if (!view.isInLayout) {
                view.requestLayout()
            }
        }
    }

    override fun hideLabel(view: View) {
        val label = labelView
        val isGone = label?.visibility == View.GONE
        if (label != null && !isGone) {
            label.visibility = View.GONE
            if (!view.isInLayout) {
                view.requestLayout()
            }
        }
    }

    private var switchView: WidgetSwitch? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        widget as Switch

        val dataStream = mapPinStream(widget)
        switchView?.let {
            it.setThemeColors(
                widget.themeOffBackgroundColor,
                widget.themeOnBackgroundColor,
                widget.themeHandleColor
            )
            it.isChecked = widget.isStateOn(dataStream)

            // Width serves as the marker of the current mode: 0 means unlocked and anything else
            // means fixed, so the params are replaced only when the mode actually changes.
            if (widget.isLockSize) {
                if (it.layoutParams.width == 0) {
                    val lp = it.layoutParams
                    // Locked size uses fixed pixel sizes taken from the switch_width and
                    // switch_height dimensions.
                    lp.width = it.resources.getDimensionPixelOffset(DimenIds.switch_width)
                    lp.height = it.resources.getDimensionPixelOffset(DimenIds.switch_height)
                    it.layoutParams = lp
                }
            } else {
                if (it.layoutParams.width != 0) {
                    val lp = it.layoutParams
                    lp.height = 0
                    lp.width = 0
                    // Assigning layoutParams again is what makes the view pick up the changed
                    // size.
                    it.layoutParams = lp
                }
            }
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        super.bindContent(context, view, widget)
        switchView = view.findViewById(ViewIds.switch_view)
        switchView?.run {
            setOnCheckedChangeListener(controller)
        }
    }

    override fun onRecycle(view: View) {
        super.onRecycle(view)
        // The listener is removed before the reference is dropped, so the recycled view no longer
        // reports to the controller.
        switchView?.setOnCheckedChangeListener(null)
        switchView = null
    }
}

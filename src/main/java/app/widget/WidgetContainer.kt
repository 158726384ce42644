/*
 * Hosts a single widget view inside a ConstraintLayout and keeps it bound to the latest Widget.
 * setWidget reuses the current view and binder when both exist and the widget type matches;
 * otherwise it clears everything and asks adapterProvider for a new binder and view. widgetView,
 * binder, widgetType and fullWidth are shared state that only reset and setWidget change.
 */
package app.widget

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.LottieAnimation
import cc.zenbefen.model.core.widget.header.box.HeaderBoxWidget
import cc.zenbefen.theme.header.HeaderWidgetFactory
import cc.zenbefen.theme.material.dpToPxInt

class WidgetContainer : ConstraintLayout {

    private var widgetView: View? = null
    private var binder: WidgetBinder? = null
    private var widgetType: WidgetType? = null

    /**
     * Read only when setWidget rebuilds, so assigning it later does not affect a view that is
     * already bound.
     */
    var adapterProvider: HeaderWidgetFactory = DefaultAdapterProvider()

    var animateChanges = true

    constructor(context: Context) : this(context, null, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Tracks the padding last applied: true means no padding, false means 16dp start/end and 8dp
     * top/bottom.
     */
    private var fullWidth: Boolean = true

    fun reset() {
        removeAllViews()
        binder = null
        widgetView = null
        widgetType = null
    }

    fun setWidget(widget: Widget) {
        // A null widgetType also permits a rebind, but reset clears the view and binder along with
        // it.
        if (widgetView != null && binder != null && ((widgetType == null || widgetType == widget.type))) {
            binder?.bindView(this, widgetView!!, widget)
            // Disabled widgets are drawn at half opacity.
            widgetView?.alpha = if (widget.isEnabled) 1f else 0.5f
            val newFullWidth =
                if (widget is HeaderBoxWidget) {
                    widget.isFullWidth
                } else {
                    true
                }
            // Padding is touched only when the flag flips, so repeated binds with the same width
            // start no transition.
            if (fullWidth != newFullWidth) {
                // The padding change is animated only when animateChanges is set, the view is laid
                // out, and the widget is not a LottieAnimation.
                if (animateChanges && ViewCompat.isLaidOut(this) && widget !is LottieAnimation) {
                    TransitionManager.beginDelayedTransition(this)
                }
                fullWidth = newFullWidth
                if (fullWidth) {
                    setPaddingRelative(0, 0, 0, 0)
                } else {
                    setPaddingRelative(16.dpToPxInt(), 8.dpToPxInt(), 16.dpToPxInt(), 8.dpToPxInt())
                }
            }
            return
        }
        // Rebuild path: the old view is dropped before the new type is recorded.
        reset()

        widgetType = widget.type

        fullWidth = if (widget is HeaderBoxWidget) {
            widget.isFullWidth
        } else {
            true
        }
        if (fullWidth) {
            setPaddingRelative(0, 0, 0, 0)
        } else {
            setPaddingRelative(16.dpToPxInt(), 8.dpToPxInt(), 16.dpToPxInt(), 8.dpToPxInt())
        }

        // When no binder is returned, widgetView stays null, so the next setWidget rebuilds again.
        val localBinder = adapterProvider.createHeaderWidget(widget.type)
        binder = localBinder

        widgetView = localBinder?.createView(this, widget)
        widgetView?.let {
            // A generated id gives the child a distinct id within the layout.
            it.id = View.generateViewId()
            it.alpha = if (widget.isEnabled) 1f else 0.5f
            addView(it, createLayoutParams())
        }
    }

    private fun createLayoutParams(): LayoutParams {
        // A 0x0 size with spread match-constraint makes the child fill the parent inside its
        // padding.
        return LayoutParams(0, 0).apply {
            matchConstraintDefaultWidth = LayoutParams.MATCH_CONSTRAINT_SPREAD
            matchConstraintDefaultHeight = LayoutParams.MATCH_CONSTRAINT_SPREAD
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        }
    }

    private class DefaultAdapterProvider : HeaderWidgetFactory
}

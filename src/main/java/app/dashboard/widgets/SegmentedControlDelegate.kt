/*
 * Binds a segmented control widget to a group of toggle buttons and writes the chosen segment back
 * to the model. bindContent finds the toggle layout and attaches a new SegmentedListener.
 * bindWidget rebuilds the buttons from labels and icons, taken from the enum stream when one is
 * bound and from the widget otherwise, then passes the widget and stream to the listener.
 * onBindExtras gives the listener the event handler. Every listener call is a safe call, so
 * anything done before bindContent or after onRecycle has no effect; onRecycle clears the
 * listener's source and detaches it.
 */
package app.dashboard.widgets

import android.content.Context
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.SegmentedControl
import cc.zenbefen.model.utils.widget.EnumDataStreamValueHelper
import cc.zenbefen.model.utils.widget.SegmentedValueHelper
import cc.zenbefen.theme.material.ZenbefenToggleLayout
import cc.zenbefen.theme.material.isNightMode
import app.grid.GrayedOutMode

internal class SegmentedControlDelegate : BaseWidgetAdapter(
    LayoutIds.segmentedControl,
) {

    /**
     * Created in bindContent and kept up to date with the bound widget through setSource and
     * setActionHandler; null before bindContent and after onRecycle.
     */
    private var listener: SegmentedListener? = null
    private var toggleLayout: ZenbefenToggleLayout? = null

    override fun onBindExtras(
        view: View,
        actionHandler: DashboardEventListener?,
    ) {
        super.onBindExtras(view, actionHandler)
        listener?.setActionHandler(actionHandler)
    }

    override fun bindWidget(view: View, widget : Widget) {
        super.bindWidget(view, widget)
        // Throws ClassCastException if the widget is not a SegmentedControl; after this line the
        // widget is smart-cast for the rest of the method.
        widget as SegmentedControl
        val binding = mapPinStream(widget)

        var selectedIndex: Int
        val viewState: Int = computeViewState(widget)
        // An index of -1 leaves no button selected; it is used only when view state 1 occurs
        // together with the grayed-out empty-value mode.
        if (viewState == 1 && resolveState(widget) == GrayedOutMode.GRAYED_OUT_EMPTY_VALUE) {
            selectedIndex = -1
        } else {
            selectedIndex = SegmentedValueHelper.getSegmentedIndex(binding, widget.value)
        }

        // The buttons are rebuilt from scratch on every bind, so no labels from a previously bound
        // widget remain.
        toggleLayout?.removeAllButtons()

        var labels: Array<String>
        var icons: Array<String>?
        if (binding is EnumDataStream) {
            labels = EnumDataStreamValueHelper.getLabels(binding)
            // At most five segments are shown; for example, an enum with seven labels keeps only
            // its first five.
            if (labels.size > 5) {
                labels = labels.copyOfRange(0, 5)
            }

            icons = if (widget.isShowIcons) {
                // Icons are capped at five like the labels, so a seven-entry enum gives five
                // labels and five icons that still match.
                EnumDataStreamValueHelper.getIcons(binding).let {
                    if (it.size > 5) {
                        it.copyOfRange(0, 5)
                    } else {
                        it
                    }
                }
            } else {
                null
            }
        } else if (binding is WidgetDataStream && binding.valueType is EnumValueType) {
            // This helper may return null for a widget stream, and in that case the widget's own
            // labels and icons are used.
            val streamLabels: Array<String>? = EnumDataStreamValueHelper.getLabels(binding)
            if (streamLabels == null) {
                labels = widget.labels
                icons = if (widget.isShowIcons) {
                    widget.icons
                } else {
                    null
                }
            } else {
                labels = streamLabels
                if (labels.size > 5) labels = labels.copyOfRange(0, 5)
                icons = if (widget.isShowIcons) {
                    // getIcons may return null here, which leaves icons null.
                    EnumDataStreamValueHelper.getIcons(binding)?.let {
                        if (it.size > 5) {
                            it.copyOfRange(0, 5)
                        } else {
                            it
                        }
                    }
                } else {
                    null
                }
            }
        } else {
            labels = widget.labels
            icons = if (widget.isShowIcons) {
                widget.icons
            } else {
                null
            }
        }

        // Icons are shown only when there is exactly one for each label; for example, four labels
        // with three icons shows no icons at all.
        if (icons == null || icons.size != labels.size) {
            icons = null
        }

        toggleLayout?.let {
            val darkColor = if (it.resources?.configuration?.isNightMode() == true) {
                widget.themeColor.darkColor
            } else {
                widget.themeColor.lightColor
            }
            it.setSelectedItemColor(darkColor)
        }

        // Item ids are the positions 0 to n-1, so three labels give ids [0, 1, 2]. The selected
        // index, which may be -1 from above, is passed through unchanged.
        toggleLayout?.setStringItemsWithDescriptions(
            labels,
            icons,
            (0 until labels.size).toList().toIntArray(),
            selectedIndex
        )
        // Stores the stream so that a later press can turn a button index back into a stream
        // value.
        listener?.setSource(widget, binding)
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        toggleLayout = view.findViewById(ViewIds.toggleLayout)
        listener = SegmentedListener()
        toggleLayout?.setOnButtonCheckedListener(listener)
    }

    override fun onRecycle(view: View) {
        // Clears the source before the listener is dropped, so it no longer holds the widget or
        // the stream.
        listener?.setSource(null, null)
        toggleLayout?.setOnButtonCheckedListener(null)
        listener = null
        toggleLayout = null
    }

    /**
     * User pressed one of the button contained in group
     */
    private class SegmentedListener : ZenbefenToggleLayout.OnButtonCheckedListener {
        private var control: SegmentedControl? = null
        private var valueStream: ValueDataStream? = null
        private var actionHandler: DashboardEventListener? = null

        override fun onButtonChecked(
            group: ZenbefenToggleLayout,
            buttonIndex: Int,
            checked: Boolean,
        ) {
            // Only checks are handled; uncheck events return at once.
            if (!checked) return
            val value: String = SegmentedValueHelper.getSegmentedValue(valueStream, buttonIndex)
            val segmentedControl = control
            if (segmentedControl != null) {
                val stream = valueStream
                // The model value is always updated, but the write action is sent only when a
                // stream is bound.
                segmentedControl.value = value
                if (stream != null) {
                    actionHandler?.onServerAction(
                        WriteValueAction.obtain(segmentedControl.targetId, segmentedControl, stream, value),
                    )
                }

                segmentedControl.analytics.let {
                    // The analytics pair is sent only when analytics exist, are enabled and have a
                    // non-empty title; the new segment value is sent with that title.
                    if (it != null && it.enabled && !it.title.isNullOrEmpty()) {
                        actionHandler?.onStringPairUpdate(it.title!!, value)
                    }
                }
            }
        }

        fun setActionHandler(actionHandler: DashboardEventListener?) {
            this.actionHandler = actionHandler
        }

        fun setSource(group: SegmentedControl?, handler: ValueDataStream?) {
            // Both values may be null, as onRecycle passes them; with no control, onButtonChecked
            // changes nothing and sends nothing.
            control = group
            valueStream = handler
        }
    }
}

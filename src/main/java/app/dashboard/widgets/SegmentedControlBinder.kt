/*
 * Builds segment labels from icons, taken either from an enum-typed pin stream (capped at five) or
 * from the widget's own icons. Labels are rebuilt only when the icon array changes, and the toggle
 * layout receives labels, position ids and the selected index. A private listener holds the
 * current widget, stream and action callback. When a segment is checked, it maps the position back
 * to a value, stores that value on the widget and sends a write action if a stream is bound.
 * bindContent creates the listener, so onBindExtras only reaches it after bindContent has run.
 */
package app.dashboard.widgets

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.grid.GrayedOutMode
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.IconSegmentedControl
import cc.zenbefen.model.utils.widget.EnumDataStreamValueHelper
import cc.zenbefen.model.utils.widget.SegmentedValueHelper
import cc.zenbefen.theme.material.ZenbefenToggleLayout
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.isNightMode
import cc.zenbefen.theme.utils.ThemeIcons

/**
 * Binds an IconSegmentedControl to a ZenbefenToggleLayout. Tapping a segment writes that segment's
 * value back through the dashboard listener.
 */
class SegmentedControlBinder : BaseWidgetAdapter(LayoutIds.segmentedControl) {

    private var toggleLayout: ZenbefenToggleLayout? = null
    private var listener: SegmentedSelectionListener? = null
    /**
     * Cached icons from the last label build; compared on each bind to skip rebuilding drawables.
     */
    private var icons: Array<String?> = arrayOf()
    /**
     * Parallel to icons: labels[i] is the displayed item for icons[i].
     */
    private var labels: Array<CharSequence> = arrayOf()

    override fun onBindExtras(view: View, listener: DashboardEventListener?) {
        super.onBindExtras(view, listener)
        this.listener?.setActionCallback(listener)
    }

    override fun bindWidget(root: View, w: Widget) {
        super.bindWidget(root, w)
        val sc = w as IconSegmentedControl
        val ds = mapPinStream(sc)
        // -1 selects no segment, used in the grayed-out-empty-value mode.
        val selectedIndex = if (computeViewState(w) == 1 && resolveState(w) == GrayedOutMode.GRAYED_OUT_EMPTY_VALUE) {
            -1
        } else {
            SegmentedValueHelper.getSegmentedIndex(ds, sc.value)
        }

        var icons: Array<String?>?
        if (ds is EnumDataStream) {
            icons = EnumDataStreamValueHelper.getIcons(ds)
            // Keeps only the first five entries; seven enum icons yield five segments.
            if (icons.size > 5) {
                icons = icons.copyOfRange(0, 5)
            }
        } else if (ds is WidgetDataStream && ds.valueType is EnumValueType) {
            icons = EnumDataStreamValueHelper.getIcons(ds)
            if (icons != null && icons.size > 5) {
                icons = icons.copyOfRange(0, 5)
            }
        } else {
            icons = sc.icons
        }

        // contentEquals against null returns false, so a widget with no icons resets both caches
        // to empty arrays.
        if (!this.icons.contentEquals(icons)) {
            this.icons = if (icons != null && icons.isNotEmpty()) {
                icons.clone()
            } else {
                emptyArray()
            }
            // Icons with the "zenbefen" prefix are shown as drawables, others as plain text
            val newLabels = this.icons.map { icon ->
                if (icon != null && icon.startsWith("zenbefen")) {
                    // An icon with the prefix becomes a 20dp square drawable in an ImageSpan over
                    // a single space. If no drawable is found, the raw icon string is shown
                    // instead.
                    val drawable = ThemeIcons.getDrawable(root.context, ThemeIcons.IconSpec.parse(icon))
                    if (drawable != null) {
                        val size = dpToPxInt(20)
                        drawable.setBounds(0, 0, size, size)
                        SpannableStringBuilder(" ").apply {
                            setSpan(ImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        icon
                    }
                } else {
                    // A null entry becomes an empty label, so positions stay aligned with icons.
                    icon ?: ""
                }
            }
            labels = newLabels.toTypedArray() as Array<CharSequence>
        }

        toggleLayout?.let { toggle ->
            val res = toggle.resources
            // The selected colour uses the dark variant only when night mode is active; null
            // resources fall back to the light one.
            val tc: Int = if (res?.configuration?.isNightMode() == true) {
                sc.themeColor.darkColor
            } else {
                sc.themeColor.lightColor
            }
            toggle.setSelectedItemColor(tc)
        }
        // Item ids are the positions 0..n-1, so the value passed to onButtonChecked is the segment
        // index.
        toggleLayout?.setTextItems(
            labels,
            this.icons.indices.toList().toIntArray(),
            selectedIndex
        )

        // Rebound on every bind so that later taps write against the current widget and stream.
        listener?.bind(sc, ds)
    }

    override fun bindContent(context: Context, root: View, w: Widget) {
        toggleLayout = root.findViewById(ViewIds.toggleLayout)
        listener = SegmentedSelectionListener()
        toggleLayout?.setOnButtonCheckedListener(listener)
    }

    override fun onRecycle(view: View) {
        // Drops the widget and stream references before the listener itself is released.
        listener?.bind(null, null)
        toggleLayout?.setOnButtonCheckedListener(null)
        labels = emptyArray()
        icons = emptyArray()
        listener = null
        toggleLayout = null
    }

    companion object

    /**
     * Turns a checked segment into a widget value and a server write; bind and setActionCallback
     * supply its state separately.
     */
    private class SegmentedSelectionListener : ZenbefenToggleLayout.OnButtonCheckedListener {

        private var widget: OnePinWidget? = null
        private var actionCallback: DashboardEventListener? = null
        private var stream: ValueDataStream? = null

        override fun onButtonChecked(group: ZenbefenToggleLayout, value: Int, checked: Boolean) {
            // Uncheck events are ignored, so only the newly checked segment triggers a write.
            if (!checked) return
            val widgetValue = SegmentedValueHelper.getSegmentedValue(stream, value)
            widget?.let {
                // The widget value is updated locally even without a stream; the server action is
                // sent only when both a stream and a callback exist.
                it.value = widgetValue
                stream?.let { s ->
                    actionCallback?.onServerAction(
                        WriteValueAction.obtain(
                            it.targetId, it, s, widgetValue
                        )
                    )
                }
            }
        }

        fun setActionCallback(actionCallback: DashboardEventListener?) {
            this.actionCallback = actionCallback
        }

        fun bind(widget: OnePinWidget?, stream: ValueDataStream?) {
            this.widget = widget
            this.stream = stream
        }
    }
}

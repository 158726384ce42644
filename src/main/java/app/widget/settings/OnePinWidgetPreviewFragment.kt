/*
 * Fills one-pin widget previews with generated sample values for their data stream and regenerates
 * them on demand. On bind, a value is generated within the widget's override min/max when that is
 * enabled, or from the stream alone otherwise, and is stored through setWidgetValue. Header
 * widgets are also updated straight from the stream. Clicking the widget view, or a callback from
 * the sensor listener, runs refreshValues, which repeats the same generation through updateIf. The
 * sensor listener runs only between onResume and onPause.
 */
package app.widget.settings

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.OverrideMinMaxWidget
import cc.zenbefen.model.core.widget.header.labels.HeaderOnePinWidget
import app.talnolix.DataStreamValueGenerator
import sensor.SensorListener

abstract class OnePinWidgetPreviewFragment<T : OnePinWidget> :
    BaseHeaderBoxWidgetPreviewFragment<T>() {

    /**
     * One generator is shared by the bind path and the refresh path.
     */
    private val valueGeneratorLazy by lazy { DataStreamValueGenerator() }
    /**
     * Built on first resume; each of its callbacks regenerates the preview values.
     */
    private val sensorListenerLazy by lazy { SensorListener { refreshValues() } }

    protected open fun generateValue(
        valueGenerator: DataStreamValueGenerator,
        stream: DataStream?,
        from: Double,
        to: Double,
        replacePin: Boolean = true
    ): String? {
        return valueGenerator.generateValueInRange(stream, from, to, replacePin)
    }

    protected open fun generateValue(valueGenerator: DataStreamValueGenerator, stream: DataStream?, replacePin: Boolean = true): String? {
        return valueGenerator.generateWidgetValue(stream, replacePin)
    }

    override fun onWidgetViewUnbound(widgetView: View) {
        super.onWidgetViewUnbound(widgetView)
        widgetView.setOnClickListener(null)
    }

    override fun onWidgetBind(widget: T) {
        super.onWidgetBind(widget)
        val datastream = viewModel.findDataStream(widget.dataStreamId)
        // The override range is used only when the widget supports it and has it switched on.
        if (widget is OverrideMinMaxWidget && widget.isOverrideMinMax) {
            val overrideMinMaxWidget = widget
            var min = overrideMinMaxWidget.overrideMin
            val max = overrideMinMaxWidget.overrideMax
            // Every call in this class passes replacePin = false.
            setWidgetValue(widget, generateValue(valueGeneratorLazy, datastream, min, max, false))
        } else {
            setWidgetValue(widget, generateValue(valueGeneratorLazy, datastream, false))
        }
        // Skipped when findDataStream finds no stream for the widget's id.
        if (datastream != null && widget is HeaderOnePinWidget) {
            val headerPinWidget = widget
            headerPinWidget.updateHeaderValue(datastream)
        }
    }

    /**
     * Writes to the widget's value field by default; subclasses can override it to store the value
     * elsewhere.
     */
    protected open fun setWidgetValue(widget: OnePinWidget, s: String?) {
        widget.value = s
    }

    override fun onWidgetViewBound(widgetView: View, widget: T) {
        super.onWidgetViewBound(widgetView, widget)
        widgetView.setOnClickListener(::onWidgetClick)
    }

    protected fun refreshValues() {
        // Returns without doing anything when there is no preview widget yet.
        val widget = currentWidget as OnePinWidget? ?: return
        val datastream = viewModel.findDataStream(widget.dataStreamId)
        // The override check reads the widget fetched above, while the generated value is written
        // to the widget the lambda receives; the lambda always returns true.
        updateIf { widget1: OnePinWidget ->
            if (widget is OverrideMinMaxWidget && widget.isOverrideMinMax) {
                val overrideMinMaxWidget = widget
                var min = overrideMinMaxWidget.overrideMin
                val max = overrideMinMaxWidget.overrideMax
                setWidgetValue(
                    widget1,
                    generateValue(valueGeneratorLazy, datastream, min, max, false)
                )
            } else {
                setWidgetValue(widget1, generateValue(valueGeneratorLazy, datastream, false))
            }
            true
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopped here so that no sensor callbacks trigger refreshes while the fragment is paused.
        sensorListenerLazy.stop()
    }

    override fun onResume() {
        super.onResume()
        // If no SensorManager is available, the listener is not started at all.
        val sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        sensorManager?.let { sensorListenerLazy.start(it, SensorManager.SENSOR_DELAY_GAME) }
    }

    private fun onWidgetClick(view: View) {
        refreshValues()
    }
}

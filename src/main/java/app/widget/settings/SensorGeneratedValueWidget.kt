/*
 * Fills a one-stream widget preview with generated values and regenerates them when the widget is
 * tapped or the sensor listener fires. onWidgetShown sets the first value. If the widget overrides
 * its min/max, the value is drawn from that range; otherwise it is a plain value for the stream.
 * Taps and sensor callbacks both go through onWidgetClicked, which writes a fresh value through
 * refreshWidgetWhere. Value generation and assignment go through open hooks that subclasses can
 * replace. The sensor listener runs between onResume and onPause at game rate. The generator and
 * listener are created lazily on first use.
 */
package app.widget.settings

import android.content.Context
import android.hardware.SensorManager
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.talnolix.DataStreamValueGenerator
import sensor.SensorListener
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.OverrideMinMaxWidget
import cc.zenbefen.model.core.widget.header.labels.HeaderOnePinWidget

/**
 * Widget preview fragment that fills the widget with generated values and
 * regenerates them on click or when the sensor listener fires.
 */
abstract class SensorGeneratedValueWidget<T : OnePinWidget> : AutoTextSizeFragment<T>() {

    private val valueGeneratorDelegate = lazy {
        DataStreamValueGenerator()
    }

    /**
     * The sensor callback reuses the tap path, so any sensor event regenerates the value as a tap
     * would.
     */
    private val sensorListenerDelegate = lazy {
        SensorListener { onWidgetClicked() }
    }

    private val valueGenerator: DataStreamValueGenerator
        get() = valueGeneratorDelegate.value

    private val sensorListener: SensorListener
        get() = sensorListenerDelegate.value

    override fun onWidgetViewCreated(view: View, adapter: BaseWidgetAdapter, item: T) {
        super.onWidgetViewCreated(view, adapter, item)
        view.setOnClickListener { onWidgetClicked() }
    }

    override fun onWidgetViewDestroyed(view: View) {
        super.onWidgetViewDestroyed(view)
        // Removes the tap listener so the destroyed view no longer holds a lambda that refers to
        // this fragment.
        view.setOnClickListener(null)
    }

    protected fun onWidgetClicked() {
        // Without a current widget there is nothing to regenerate, so the method returns before
        // the stream lookup.
        val widget = currentWidget ?: return
        val stream = viewModel.findDataStream(widget.dataStreamId)
        // The new value is written to the item the block receives, not to the captured widget; the
        // override check reads the captured widget. The block returns true for that item.
        refreshWidgetWhere {
            // The range is used only when the widget supports overrides and the override flag is
            // set.
            if (widget is OverrideMinMaxWidget && widget.isOverrideMinMax) {
                setWidgetValue(it, generateRangeValue(valueGenerator, stream, widget.overrideMin, widget.overrideMax, true))
            } else {
                setWidgetValue(it, generateSimpleValue(valueGenerator, stream))
            }
            true
        }
    }

    override fun onWidgetShown(item: T) {
        super.onWidgetShown(item)
        val stream = viewModel.findDataStream(item.dataStreamId)
        if (item is OverrideMinMaxWidget && item.isOverrideMinMax) {
            // This relies on the default allowCurrentValue of true, the same value the tap path
            // passes explicitly.
            setWidgetValue(item, generateRangeValue(valueGenerator, stream, item.overrideMin, item.overrideMax))
        } else {
            setWidgetValue(item, generateSimpleValue(valueGenerator, stream))
        }
        // The header is updated only when the stream lookup finds a stream; the value itself is
        // set even when the stream is null.
        if (stream != null) {
            (item as? HeaderOnePinWidget)?.updateHeaderValue(stream)
        }
    }

    /**
     * An overridable hook that by default forwards unchanged to generateValueInRange.
     */
    protected open fun generateRangeValue(
        valueGenerator: DataStreamValueGenerator,
        stream: DataStream?,
        min: Double,
        max: Double,
        allowCurrentValue: Boolean = true,
    ): String? {
        return valueGenerator.generateValueInRange(
            stream,
            min,
            max,
            allowCurrentValue,
        )
    }

    /**
     * An overridable hook that by default forwards to generateWidgetValue.
     */
    protected open fun generateSimpleValue(
        valueGenerator: DataStreamValueGenerator,
        stream: DataStream?,
        allowCurrentValue: Boolean = true,
    ): String? {
        return valueGenerator.generateWidgetValue(
            stream,
            allowCurrentValue,
        )
    }

    protected open fun setWidgetValue(item: OnePinWidget, value: String?) {
        // Writes straight into the widget model, which the preview renders from.
        item.value = value
    }

    override fun onResume() {
        super.onResume()
        // When the fragment has no context, context is null, the service lookup is skipped and the
        // listener is not started.
        val sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        if (sensorManager != null) {
            sensorListener.start(sensorManager, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    override fun onPause() {
        super.onPause()
        // stop runs on every pause, even when onResume found no SensorManager and start was never
        // called.
        sensorListener.stop()
    }
}

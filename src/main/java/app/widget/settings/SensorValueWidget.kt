/*
 * Preview fragment that behaves like the generated-value variant: it fills a one-stream widget
 * with a generated value when the widget is shown, and regenerates on tap or sensor event. Unlike
 * that variant, it calls DataStreamValueGenerator directly, with no overridable generation hooks;
 * only setWidgetValue can be overridden. A min/max override on the widget limits values to that
 * range. The sensor listener is started in onResume at game rate and stopped in onPause. Both the
 * generator and the listener are created lazily on first access.
 */
package app.widget.settings

import android.content.Context
import android.hardware.SensorManager
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.talnolix.DataStreamValueGenerator
import sensor.SensorListener
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.OverrideMinMaxWidget
import cc.zenbefen.model.core.widget.header.labels.HeaderOnePinWidget

/**
 * Widget preview fragment that fills the widget with generated values and
 * regenerates them on click or when the sensor listener fires.
 */
@Suppress("LeakingThis")
abstract class SensorValueWidget<T : OnePinWidget> : BaseWidgetPreviewFragment<T>() {

    private val valueGeneratorDelegate = lazy {
        DataStreamValueGenerator()
    }

    private val valueGenerator: DataStreamValueGenerator
        get() = valueGeneratorDelegate.value

    private val sensorListenerDelegate = lazy {
        // A sensor event runs the same regeneration as a tap on the widget.
        SensorListener {
            onWidgetClicked()
        }
    }

    private val sensorListener: SensorListener
        get() = sensorListenerDelegate.value

    override fun onWidgetViewDestroyed(widgetView: View) {
        super.onWidgetViewDestroyed(widgetView)
        // Removes the click listener set in onWidgetViewCreated so the old view stops calling back
        // into the fragment.
        widgetView.setOnClickListener(null)
    }

    override fun onWidgetShown(item: T) {
        super.onWidgetShown(item)
        val dataStream = viewModel.findDataStream(item.dataStreamId)
        // The override range applies only when the widget is an OverrideMinMaxWidget and its flag
        // is on.
        if (item is OverrideMinMaxWidget && item.isOverrideMinMax) {
            setWidgetValue(
                item, valueGenerator.generateValueInRange(
                    dataStream,
                    item.overrideMin,
                    item.overrideMax,
                    true
                )
            )
        } else {
            setWidgetValue(item, valueGenerator.generateWidgetValue(dataStream, true))
        }
        // The header is only refreshed when the stream lookup succeeds.
        if (dataStream != null) {
            (item as? HeaderOnePinWidget)?.updateHeaderValue(dataStream)
        }
    }

    protected open fun setWidgetValue(item: OnePinWidget, value: String?) {
        // Subclasses can override this to change how a generated string is stored or shown.
        item.value = value
    }

    override fun onWidgetViewCreated(widgetView: View, viewAdapter: BaseWidgetAdapter, item: T) {
        super.onWidgetViewCreated(widgetView, viewAdapter, item)
        widgetView.setOnClickListener { onWidgetClicked() }
    }

    protected fun onWidgetClicked() {
        // With no current widget, a tap or sensor event does nothing.
        val widget = currentWidget ?: return
        val stream =  viewModel.findDataStream(widget.dataStreamId)
        // The block assigns the new value to the item it receives and returns true for it.
        refreshWidgetWhere {
            if (widget is OverrideMinMaxWidget && widget.isOverrideMinMax) {
                setWidgetValue(
                    it, valueGenerator.generateValueInRange(
                        stream,
                        widget.overrideMin,
                        widget.overrideMax,
                        true
                    )
                )
            } else {
                setWidgetValue(it, valueGenerator.generateWidgetValue(stream, true))
            }
            true
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops sensor callbacks while the fragment is not in the foreground.
        sensorListener.stop()
    }

    override fun onResume() {
        super.onResume()
        // The listener only starts when a context is attached and the SensorManager service is
        // present.
        val sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        if (sensorManager != null) {
            sensorListener.start(sensorManager, SensorManager.SENSOR_DELAY_GAME)
        }
    }
}

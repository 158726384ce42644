/*
 * Keeps an image widget's value tied to its data stream and lets a tap step that value. When the
 * widget is shown with no value, it is set to the stream's minimum. Each click on the view raises
 * the value by one step through RangeValueHelper. Both paths look up the stream from currentWidget
 * through viewModel and skip enum streams. The click listener set when the view is created is
 * removed again when the view is destroyed.
 */
package app.widget.image

import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.res.widgetMinValue
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.widget.displays.image.Image
import cc.zenbefen.model.utils.widget.RangeValueHelper

class ImageClickBehavior : ImageWidgetBehavior<Image>() {

    override fun onWidgetViewDestroyed(widgetView: View) {
        super.onWidgetViewDestroyed(widgetView)
        // Drops the listener set in onWidgetViewCreated, so a reset view no longer increments the
        // value on click.
        widgetView.setOnClickListener(null)
    }

    override fun onWidgetShown(widget: Image) {
        super.onWidgetShown(widget)

        val widgetValue = widget.value
        // The stream's minimum is stored as a whole-number string, so a minimum of 0.0 becomes
        // "0". If no stream matches, the value stays empty.
        if (widgetValue.isNullOrEmpty()) {
            val dataStream = viewModel.findDataStream(currentWidget?.dataStreamId ?: 0) ?: return
            if (dataStream !is EnumDataStream) {
                refreshWidgetWhere {
                    it.value = dataStream.widgetMinValue().toInt().toString()
                    true
                }
            }
        }
    }

    override fun onWidgetViewCreated(widgetView: View, viewAdapter: BaseWidgetAdapter, widget: Image) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        widgetView.setOnClickListener { _ ->
            val dataStream = viewModel.findDataStream(currentWidget?.dataStreamId ?: 0) ?: return@setOnClickListener
            if (dataStream !is EnumDataStream) {
                refreshWidgetWhere {
                    // Each click adds 1.0f to the current value, which is read from the widget's
                    // value string.
                    it.value = RangeValueHelper.getIncrementedValue(dataStream, it.value, true, 1.0f)
                    true
                }
            }
        }
    }

}

/*
 * Fills an LCD preview with demo values each time the widget is shown. The values are raw messages
 * in advanced mode and formatted numbers otherwise.
 */
package app.hilt2

import cc.zenbefen.model.core.HardwareMessage
import cc.zenbefen.model.core.widget.displays.LCD

class LcdDemoValueSetter :
    HiltWidgetFragment<LCD>() {

    override fun onWidgetShown(widget: LCD) {
        super.onWidgetShown(widget)
        val dataStreamId = widget.getDataStreamId(0)
        // Both messages go to the widget's target on stream 0.
        if (widget.isAdvancedMode) {
            widget.setValue(
                widget.targetId,
                dataStreamId,
                HardwareMessage.create(arrayOf("p", "0", "0", "ZENBEFEN")),
            )
            widget.setValue(
                widget.targetId,
                dataStreamId,
                HardwareMessage.create(arrayOf("p", "0", "1", "WORLD")),
            )
        } else {
            // Each of streams 0 and 1 gets 3.1415927 formatted by its own decimalFormat; a stream
            // that is not found yields a null value.
            val dataStream = viewModel.findDataStream(dataStreamId)
            widget.setValue(
                widget.targetId,
                dataStreamId,
                dataStream?.decimalFormat?.format(3.1415927f),
            )
            val dataStreamId2 = widget.getDataStreamId(1)
            val dataStream2 = viewModel.findDataStream(dataStreamId2)
            widget.setValue(
                widget.targetId,
                dataStreamId2,
                dataStream2?.decimalFormat?.format(3.1415927f),
            )
        }
    }
}

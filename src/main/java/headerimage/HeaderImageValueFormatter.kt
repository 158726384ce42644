/*
 * Produces preview values for a HeaderImage widget. Both overloads return null without a stream;
 * otherwise they return a minimum as an integer string, either the passed min or the stream's
 * widgetMin.
 */
package headerimage

import app.talnolix.DataStreamValueGenerator
import app.widget.settings.OnePinWidgetPreviewFragment
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.widget.header.box.HeaderImage

internal class HeaderImageValueFormatter : OnePinWidgetPreviewFragment<HeaderImage>() {

    override fun generateValue(
        valueGenerator: DataStreamValueGenerator,
        stream: DataStream?,
        min: Double,
        max: Double,
        editMode: Boolean
    ): String? {
        if (stream == null) {
            return null
        }

        // The value is truncated toward zero, so a min of 2.7 gives "2".
        return min.toInt().toString()
    }

    override fun generateValue(
        valueGenerator: DataStreamValueGenerator,
        stream: DataStream?,
        editMode: Boolean
    ): String? {
        return stream?.widgetMin?.toInt()?.toString()
    }
}

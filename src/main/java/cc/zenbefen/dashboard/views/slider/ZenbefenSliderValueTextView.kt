/*
 * A text view that keeps its minimum width wide enough for the longest value of a slider's data
 * stream. It stores the stream and the range flag, and recomputes the width when setDataStream
 * runs or when a text size change arrives through the listener.
 */
package cc.zenbefen.dashboard.views.slider

import android.content.Context
import android.util.AttributeSet
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.dashboard.views.weltera.TextSizeStore
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.utils.widget.RangeValueHelper
import cc.zenbefen.theme.material.dpToPxInt

internal class ZenbefenSliderValueTextView : WidgetZenbefenMaterialTextView, TextSizeStore.TextSizeListener {

    private var dataStream: ValueDataStream? = null

    private var rangeEnabled = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Reserve enough width for the longest value the data stream can show
    private fun updateMinimumWidth() {
        minimumWidth = RangeValueHelper.getMinimalValueLength(dataStream, this, rangeEnabled) +
            dpToPxInt(16) + paddingStart + paddingEnd
    }

    /**
     * The longest value's measured length depends on the text size, so a size change has to
     * trigger a new minimum width.
     */
    override fun onSizeChanged(size: Int) {
        updateMinimumWidth()
    }

    fun setDataStream(dataStream: ValueDataStream?, rangeEnabled: Boolean) {
        // Keeps a new ValueDataStream built from the caller's stream, or null when none is given.
        // The width is then recomputed from these new values.
        this.dataStream = dataStream?.let { ValueDataStream(it) }
        this.rangeEnabled = rangeEnabled
        updateMinimumWidth()
    }
}

/*
 * Shows an Icon widget and steps its value on each tap. For an EnumDataStream a tap moves to the
 * next mapping; for any other stream RangeValueHelper increments the value by 1. When the widget
 * is shown with an empty value, it is seeded with the first enum mapping or with the stream's
 * minimum. The click listener is attached when the widget view is created and removed when it is
 * destroyed.
 */
package app.fragment

import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.res.widgetMinValue
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.widget.displays.Icon
import cc.zenbefen.model.utils.widget.EnumDataStreamValueHelper
import cc.zenbefen.model.utils.widget.RangeValueHelper

class IconWidgetView : InjectableWidgetFragment<Icon>() {

    private fun onWidgetClick(view: View) {
        // With no widget the id falls back to 0, and a tap does nothing when no matching stream is
        // found.
        val dataStreamId = currentWidget?.dataStreamId ?: 0
        val dataStream = viewModel.findDataStream(dataStreamId) ?: return
        if (dataStream is EnumDataStream) {
            updateWidgetWhere {
                val selectedIndex = EnumDataStreamValueHelper.getSelectionIndex(dataStream, it.value)
                // With mappings A, B, C: value B has index 1 and becomes C; value C becomes null
                // because getOrNull(3) finds nothing; a negative index starts again at A.
                it.value = if (selectedIndex < 0) {
                    dataStream.getMappings().firstOrNull()?.value
                } else {
                    dataStream.getMappings().getOrNull(selectedIndex + 1)?.value
                }
                true
            }
        } else {
            updateWidgetWhere {
                it.value = RangeValueHelper.getIncrementedValue(dataStream, it.value, true, 1f)
                true
            }
        }
    }

    override fun onWidgetViewDestroyed(widgetView: View) {
        super.onWidgetViewDestroyed(widgetView)
        // The listener set in onWidgetViewCreated is removed here, so a destroyed view no longer calls
        // onWidgetClick.
        widgetView.setOnClickListener(null)
    }

    override fun onWidgetShown(widget: Icon) {
        super.onWidgetShown(widget)
        // Only a null or empty value is seeded, so a value the widget already holds is kept.
        if (widget.value.isNullOrEmpty()) {
            val dataStreamId = currentWidget?.dataStreamId ?: 0
            val dataStream = viewModel.findDataStream(dataStreamId) ?: return
            if (dataStream is EnumDataStream) {
                refreshWidgetWhere {
                    val enumMapping = dataStream.getMappings().firstOrNull()
                    val enumValue = enumMapping?.value
                    // With no mappings the lambda returns false and the value stays empty.
                    if (enumValue != null) {
                        it.value = enumValue
                        true
                    } else {
                        false
                    }
                }
            } else {
                refreshWidgetWhere {
                    // The minimum is converted to Int before it becomes text, so the stored value
                    // has no fractional part.
                    it.value = dataStream.widgetMinValue().toInt().toString()
                    true
                }
            }
        }
    }

    override fun onWidgetViewCreated(widgetView: View, viewAdapter: BaseWidgetAdapter, widget: Icon) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        widgetView.setOnClickListener { onWidgetClick(it) }
    }


}

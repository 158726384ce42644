/*
 * Tracks which dashboard widgets are selected and draws a stroke overlay on their views. select
 * starts a selection with one widget. Taps passed through handleTouchEvent toggle widgets in and
 * out. clearSelection removes every overlay and ends selection mode. After each highlight change
 * the layout is told the current selected widgets, leaving out ids that no longer resolve to a
 * widget.
 */
package cc.zenbefen.dashboard

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import cc.zenbefen.model.core.widget.Widget
import com.zenbefen.android.R
import org.apache.commons.lang3.ArrayUtils

class WidgetSelector(
    val dashboardLayout: EditableWidgetsDashboardLayout
) {

    val isSelectionActive: Boolean
        get() = _selectionActive

    private var _selectionActive: Boolean = false

    /**
     * Ids in the order they were selected; the array is replaced, not mutated, on each change.
     */
    private var _selectedIds = IntArray(0)

    private val gestureListener: GestureDetector.OnGestureListener by lazy { WidgetSelectorTapListener() }

    private val gestureDetector: GestureDetectorCompat by lazy {
        GestureDetectorCompat(dashboardLayout.context, gestureListener)
    }

    /**
     * Selection mode turns on even when no view exists for the widget; in that case the earlier
     * ids are kept unchanged.
     */
    fun select(widget: Widget) {
        _selectionActive = true
        val view = dashboardLayout.findWidgetViewById(widget.id)
        if (view != null) {
            _selectedIds = intArrayOf(widget.id)
            highlightView(view)
        }
    }

    fun handleTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    fun clearSelection() {
        _selectedIds.forEach {
            dashboardLayout.findWidgetViewById(it)?.overlay?.clear()
        }
        _selectedIds = IntArray(0)
        _selectionActive = false

        dashboardLayout.notifyLayoutChanged()
    }

    private fun highlightView(widgetLayout: View) {
        val overlay = widgetLayout.overlay
        // The drawable is sized to the view's current width and height and does not follow later
        // size changes; each call adds another drawable.
        val d = ContextCompat.getDrawable(dashboardLayout.context, R.drawable.bg_selected_widget_stroke)!!
        d.setBounds(0, 0, widgetLayout.width, widgetLayout.height)
        overlay.add(d)
        updateSelectedWidgets()
    }

    private fun removeHighlight(widgetLayout: View) {
        // clear removes every drawable from the view's overlay, not only the selection stroke.
        widgetLayout.overlay.clear()
        updateSelectedWidgets()
    }

    private fun updateSelectedWidgets() {
        dashboardLayout.notifyWidgetsSelected(
            _selectedIds.map { dashboardLayout.findWidgetById(it) }.filterNotNull().toTypedArray()
        )
    }

    internal inner class WidgetSelectorTapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Any event still require to return true
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Any event still require to return true
            return true
        }

        /**
         * Runs only after the detector rules out a double tap. It returns false for taps on empty
         * space or on views whose mapped widget id is not positive.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val view = dashboardLayout.findWidgetViewAt(e)
            if (view == null) {
                return false
            }

            val widgetId = dashboardLayout.getWidgetIdForViewId(view.id)
            if (widgetId <= 0) {
                return false
            }

            // Toggle the tapped widget in the selection
            if (_selectedIds.contains(widgetId)) {
                // removeElement returns a new array without the first occurrence of the id.
                _selectedIds = ArrayUtils.removeElement(_selectedIds, widgetId)
                removeHighlight(view)
            } else {
                // The new id is appended, so it becomes the last element passed to
                // notifyWidgetsSelected.
                _selectedIds = _selectedIds + widgetId
                highlightView(view)
            }
            return true
        }
    }
}

/*
 * Binds a text-input widget to an edit field and sends the typed value as a write action when the
 * keyboard's submit action fires. bindContent finds the field and attaches one shared
 * editor-action listener. onBindExtras gives that listener the event callback, and bindWidget
 * gives it the current TextInput and its mapped stream, then styles and fills the field. Styling
 * is skipped if bindContent has not yet set the field. applyViewState and applyInteractive both
 * switch the field's focusability, and onRecycle empties the listener and drops the field.
 */
package app.dashboard.widgets

import android.content.Context
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.grid.GrayedOutMode
import app.resources5.ResourceIds
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialEditText
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.TextInput

class TextInputAdapter : BaseWidgetAdapter(LayoutIds.widgetTextInput) {

    /**
     * A single listener serves the adapter for its lifetime, and bind and clear swap the widget
     * and stream it acts on.
     */
    private val actionListener by lazy { EditorActionListener() }

    private var editText: WidgetZenbefenMaterialEditText? = null

    override fun onBindExtras(view: View, callback: DashboardEventListener?) {
        super.onBindExtras(view, callback)
        actionListener.setCallback(callback)
    }

    override fun applyViewState(view: View, viewState: Int) {
        super.applyViewState(view, viewState)
        // Only view state 0 counts as interactive; any other state makes the field unfocusable, so
        // it cannot take keyboard input.
        val isInteractive = viewState == 0
        editText?.isFocusableInTouchMode = isInteractive
        editText?.isFocusable = isInteractive
    }

    override fun applyInteractive(view: View, widget: Widget, isInteractive: Boolean) {
        super.applyInteractive(view, widget, isInteractive)
        // The field takes focus only when the adapter is interactive and the widget is enabled.
        val interactive = isInteractive && widget.isEnabled
        editText?.isFocusableInTouchMode = interactive
        editText?.isFocusable = interactive
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        val textInput = widget as TextInput
        // The stream may be null; the listener then still stores typed text on the widget but
        // sends nothing.
        actionListener.bind(textInput, mapPinStream(textInput))

        editText?.let { input ->
            LengthFilterHelper.applyMaxLength(input, textInput.limit)
            input.setTextColors(textInput.themeColor.lightColor, textInput.themeColor.darkColor)
            input.setFontSize(textInput.fontSize)
            // A null or empty widget hint falls back to the default hint resource.
            if (textInput.hint.isNullOrEmpty()) {
                input.setHint(ResourceIds.textInputHint)
            } else {
                input.setHint(textInput.hint)
            }
            input.setText(
                if (computeViewState(widget) == 1 && resolveState(widget) == GrayedOutMode.GRAYED_OUT_EMPTY_VALUE) {
                    "--"
                } else {
                    textInput.value
                }
            )
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        editText = view.findViewById(ViewIds.editText)
        // Remove extra empty space above and below the text
        editText?.includeFontPadding = false
        editText?.setOnEditorActionListener(actionListener)
    }

    override fun onRecycle(view: View) {
        // After clear, onEditorAction finds no widget and returns false, so a recycled view cannot
        // write to its old widget. The callback is kept.
        actionListener.clear()
        editText?.setOnEditorActionListener(null)
        editText = null
    }

    private class EditorActionListener : TextView.OnEditorActionListener {

        private var callback: DashboardEventListener? = null
        private var textInput: TextInput? = null
        private var valueStream: ValueDataStream? = null

        fun clear() {
            textInput = null
            valueStream = null
        }

        fun setCallback(cb: DashboardEventListener?) {
            callback = cb
        }

        fun bind(input: TextInput, stream: ValueDataStream?) {
            textInput = input
            valueStream = stream
        }

        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // With no bound widget the action is not consumed, so the system applies its default
            // handling.
            val ourTextView = textInput ?: return false
            // Only the unspecified, send and done actions submit; any other action, such as next,
            // is left to the system.
            if (actionId != EditorInfo.IME_ACTION_UNSPECIFIED && actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_DONE) {
                return false
            }
            // A key press reports both down and up; only the down event submits, the up is consumed.
            if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                return true
            }
            val updatedValue = v.text.toString()
            // The widget model is updated first, so the typed value is kept locally even when
            // nothing is sent.
            ourTextView.value = updatedValue
            val stream = valueStream
            // A write is sent only when a stream is mapped and the widget reports it is ready for
            // a hardware action.
            if (stream != null && ourTextView.isReadyForHardwareAction) {
                callback?.onServerAction(WriteValueAction.obtain(ourTextView.targetId, ourTextView, stream, updatedValue))
            }
            // The soft keyboard is hidden after every submit, whether or not a write was sent.
            val keyboardService = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            keyboardService.hideSoftInputFromWindow(v.windowToken, 0)
            return true
        }
    }

    private object LengthFilterHelper {
        fun applyMaxLength(editText: EditText, maxLength: Int) {
            addLengthFilter(editText, maxLength)
        }

        /**
         * If the field already has a LengthFilter, that slot in the array from getFilters is
         * overwritten and the method returns without calling setFilters. Otherwise a copy one
         * element longer gets the new filter last and is assigned. For example, [A,
         * LengthFilter(10)] with a limit of 20 becomes [A, LengthFilter(20)], and [A] becomes [A,
         * LengthFilter(20)].
         */
        private fun addLengthFilter(editText: EditText, maxLength: Int) {
            val newFilter = InputFilter.LengthFilter(maxLength)
            val currentFilters = editText.filters
            if (currentFilters != null) {
                for (i in currentFilters.indices) {
                    if (currentFilters[i] is InputFilter.LengthFilter) {
                        currentFilters[i] = newFilter
                        return
                    }
                }
                val newFilters = arrayOfNulls<InputFilter>(currentFilters.size + 1)
                System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.size)
                newFilters[currentFilters.size] = newFilter
                editText.filters = newFilters
            } else {
                // A null filter array is replaced by one holding only the new length filter.
                editText.filters = arrayOf(newFilter)
            }
        }
    }
}

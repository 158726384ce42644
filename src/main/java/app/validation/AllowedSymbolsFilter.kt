/*
 * Highlights macros in an EditText while it is edited. attach registers the watcher and marks the
 * current text, each edit re-marks the whole text, and detach unregisters and clears. styles is
 * indexed in parallel with macros, so it needs at least as many entries.
 */
package app.validation

import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.TextAppearanceSpan
import android.widget.EditText

/**
 * Marks the macros of a text field (such as "/value1/") while it is edited: every occurrence of
 * macros[i] gets the text appearance styles[i]. Detaching removes the marks.
 */
class AllowedSymbolsFilter private constructor(
    private val editText: EditText,
    private val macros: Array<String>,
    private val styles: IntArray
) : TextWatcher {

    /**
     * Its own span type lets clear remove only this filter's marks.
     */
    private class MacroSpan(editText: EditText, style: Int) : TextAppearanceSpan(editText.context, style)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        mark(s)
    }

    private fun mark(text: Spannable) {
        // Removing the old marks first keeps deleted or changed macros unmarked.
        clear(text)
        val value = text.toString()
        for ((index, macro) in macros.withIndex()) {
            // An empty macro would match at every index without advancing.
            if (macro.isEmpty()) continue
            var from = value.indexOf(macro)
            while (from >= 0) {
                text.setSpan(MacroSpan(editText, styles[index]), from, from + macro.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the match, so "/a/" in "/a/a/" is marked only at 0.
                from = value.indexOf(macro, from + macro.length)
            }
        }
    }

    private fun clear(text: Spannable) {
        text.getSpans(0, text.length, MacroSpan::class.java).forEach { text.removeSpan(it) }
    }

    fun detach() {
        editText.removeTextChangedListener(this)
        editText.text?.let { clear(it) }
    }

    companion object {
        @JvmStatic
        fun attach(editText: EditText, macros: Array<String>, styles: IntArray): AllowedSymbolsFilter {
            val filter = AllowedSymbolsFilter(editText, macros, styles)
            editText.addTextChangedListener(filter)
            // The watcher fires only on later edits, so existing text is marked here.
            editText.text?.let { filter.mark(it) }
            return filter
        }
    }
}

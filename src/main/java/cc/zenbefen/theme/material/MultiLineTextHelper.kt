/*
 * Rewrites text before it reaches a view. The view's own setText hands text here, and the result
 * goes back through setTextInner so the superclass stores it without coming back. Views that do
 * not implement the callback just get setText. Text without newlines has its last one or two
 * spaces joined, while text with newlines is handled line by line from the end.
 */
package cc.zenbefen.theme.material

import android.os.Build
import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * Replaces spaces before the last words of a line with non-breaking spaces so that
 * a line does not end with a single short word.
 */
class MultiLineTextHelper(private val textView: TextView) {

    fun setTextSafely(text: CharSequence?, type: TextView.BufferType) {
        val textViewCallback = if (textView is MultiLineTextCallback) textView else null
        if (textViewCallback != null) {
            if (text == null) {
                textViewCallback.setTextInner(text, type)
                return
            }

            // Runs only for views that can show several lines. On API 29 and up, any view that is
            // not single-line also qualifies.
            val actualLineCount = textView.maxLines > 1 || textView.lineCount > 1
            if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                actualLineCount or !textView.isSingleLine
                else actualLineCount
            ) {
                val textString = text.toString()
                val textLength = textString.length
                if (textLength == 0 || textLength == 1) {
                    textViewCallback.setTextInner(text, type)
                    return
                }

                var searchPos = textString.lastIndexOf("\n")
                if (searchPos == -1) {
                    // Text that already holds a non-breaking space is left unchanged, as is text
                    // with fewer than two spaces.
                    if (textString.indexOf(NB_SPACE_STRING) >= 0) {
                        textViewCallback.setTextInner(text, type)
                        return
                    }

                    val lastSpaceIndex = textString.lastIndexOf(' ')
                    if (lastSpaceIndex < 0) {
                        textViewCallback.setTextInner(text, type)
                        return
                    }

                    val firstSpaceIndex = textString.indexOf(' ')
                    if (firstSpaceIndex == lastSpaceIndex) {
                        textViewCallback.setTextInner(text, type)
                        return
                    }

                    val prevSpaceIndex = textString.lastIndexOf(' ', lastSpaceIndex - 1)
                    val spannableText = SpannableStringBuilder(text)
                    spannableText.replace(lastSpaceIndex, lastSpaceIndex + 1, NB_SPACE_STRING)
                    // For example, in "one of a cat" the spaces at 6 and 8 are 2 apart, so both
                    // become non-breaking and "of a cat" stays on one line. The earlier space is
                    // never joined when it is the first space in the text.
                    if (lastSpaceIndex - prevSpaceIndex < 4 && prevSpaceIndex != firstSpaceIndex) {
                        spannableText.replace(prevSpaceIndex, prevSpaceIndex + 1, NB_SPACE_STRING)
                    }

                    textViewCallback.setTextInner(spannableText, type)
                    return
                }

                val spannableText = SpannableStringBuilder(text)
                // Walks newlines from the last one toward the start, stopping at index 0. A
                // newline directly after another newline is skipped, and the space must lie
                // between the previous newline and this one. Text after the final newline is not
                // changed.
                while (searchPos > 0) {
                    val beforeNewLine = searchPos - 1
                    val prevNewLineIndex = textString.lastIndexOf("\n", beforeNewLine)
                    if (prevNewLineIndex != beforeNewLine) {
                        val lastSpaceIndex = textString.lastIndexOf(' ', searchPos)
                        if (lastSpaceIndex > 0 && prevNewLineIndex <= lastSpaceIndex && lastSpaceIndex < searchPos) {
                            spannableText.replace(lastSpaceIndex, lastSpaceIndex + 1, NB_SPACE_STRING)
                            val prevSpaceIndex = textString.lastIndexOf(' ', lastSpaceIndex - 1)
                            // The earlier space is joined when it lies within 5 characters, a
                            // wider window than the under-4 rule used for text without newlines.
                            if (lastSpaceIndex - 5 <= prevSpaceIndex && prevSpaceIndex < lastSpaceIndex) {
                                spannableText.replace(prevSpaceIndex, prevSpaceIndex + 1, NB_SPACE_STRING)
                            }
                        }
                    }

                    searchPos = prevNewLineIndex
                }

                textViewCallback.setTextInner(spannableText, type)
            } else {
                textViewCallback.setTextInner(text, type)
            }
        } else {
            textView.setText(text, type)
        }
    }

    interface MultiLineTextCallback {
        fun setTextInner(text: CharSequence?, type: TextView.BufferType)
    }

    companion object {
        private const val NB_SPACE_STRING = "\u00a0"
    }
}

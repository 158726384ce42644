/*
 * Reads a CaretString's text one character at a time from position and compares the cursor with
 * the caret position.
 */
package app.text.caret

import ui.caret.CaretString

open class CaretReader(
    protected val text: CaretString,
    protected var position: Int = 0
) {

    /**
     * Backward gravity excludes the caret index itself, while other gravity includes it. For
     * example, with caretPosition 2, positions 0 to 2 count under forward gravity, but only 0 and
     * 1 under backward gravity.
     */
    open fun atBoundary(): Boolean {
        if (text.caretGravity is CaretString.CaretGravity.BackwardGravity) {
            return position < text.caretPosition
        } else {
            return position <= text.caretPosition || (position == 0 && text.caretPosition == 0)
        }
    }

    open fun hasNext(): Boolean {
        return position < text.caretPosition
    }

    /**
     * Returns the character at position and advances by one. Once position reaches the string's
     * length it returns null and leaves position unchanged.
     */
    open fun nextChar(): Char? {
        if (position < text.string.length) {
            val result = text.string.toCharArray()[position]
            position++
            return result
        } else {
            return null
        }
    }
}

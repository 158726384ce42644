/*
 * A reader whose boundary test always includes the caret index, whatever the gravity.
 */
package app.text.caret

import ui.caret.CaretString

class StartCaretReader(text: CaretString): CaretReader(text) {

    override fun atBoundary() = position <= text.caretPosition
}

/*
 * Base for states linked by parent; step maps a character to a CaretTransition or null.
 */
package ui.caret

abstract class InputState(val parent: InputState?) {

    abstract fun step(char: Char): CaretTransition?

    open fun peekTransition(): CaretTransition? {
        return null
    }

    fun requireParent(): InputState {
        // Throws when called on a state that has no parent.
        return parent!!
    }

    abstract override fun toString(): String
}

/*
 * Pairs a string with a caret index and a gravity flag, with value equality and a trimming helper
 * that keeps the caret on the same character where it can.
 */
package ui.caret

class CaretString(
    val string: String,
    val caretPosition: Int,
    val caretGravity: CaretGravity
) {

    sealed class CaretGravity {
        class ForwardGravity(val enabled: Boolean) : CaretGravity()

        class BackwardGravity(val enabled: Boolean) : CaretGravity()

        /**
         * A ForwardGravity or BackwardGravity whose enabled is false makes both checks return
         * false.
         */
        fun isForward(): Boolean {
            return this is ForwardGravity && enabled
        }

        fun isBackward(): Boolean {
            return this is BackwardGravity && enabled
        }
    }

    fun trimmed(): CaretString {
        val trimmedString = string.trim()
        // Example: for "  ab " with caret 3, leading is 2, so the caret becomes 1 in "ab"; caret 0
        // clamps to 0 and caret 5 clamps to 2.
        val leading = string.length - string.trimStart().length
        return CaretString(
            trimmedString,
            (caretPosition - leading).coerceIn(0, trimmedString.length),
            caretGravity
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaretString) return false

        if (string != other.string) return false
        if (caretPosition != other.caretPosition) return false
        // The gravity subclasses don't override equals, so gravities compare by instance identity.
        if (caretGravity != other.caretGravity) return false

        return true
    }

    override fun hashCode(): Int {
        var result = string.hashCode()
        result = 31 * result + caretPosition
        result = 31 * result + caretGravity.hashCode()
        return result
    }

    override fun toString(): String {
        return "CaretString(string=$string, caretPosition=$caretPosition, caretGravity=$caretGravity)"
    }
}

/*
 * Describes a message as a closed set of variants: None for no message, and five kinds that each
 * carry an optional string resource id, optional literal text, format arguments and an optional
 * title resource. Because the class is sealed, a `when` over SnackMessage can be exhaustive
 * without an else branch. Every field has a default and nothing is validated, so a variant may
 * hold neither text nor textResId. Each content variant overrides equals and hashCode so that two
 * instances with equal argument arrays compare equal and hash alike.
 */
package cc.zenbefen.model.additional

import androidx.annotation.StringRes

sealed class SnackMessage {
    /**
     * A data object has one instance and gets a generated toString, so it can stand for "nothing
     * to show" in state that is compared by equality.
     */
    data object None : SnackMessage()
    /**
     * All four properties are optional, so Default() with no arguments is a valid, empty message.
     */
    data class Default(
        @StringRes val textResId: Int? = null,
        val text: String? = null,
        val formatArgs: Array<String> = emptyArray(),
        @StringRes val titleResId: Int? = null,
    ) : SnackMessage() {
        // formatArgs is compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass rather than using `is` keeps the variants apart: a Default and
            // an Information with identical fields are never equal.
            if (javaClass != other?.javaClass) return false
            other as Default
            if (textResId != other.textResId) return false
            if (text != other.text) return false
            if (!formatArgs.contentEquals(other.formatArgs)) return false
            if (titleResId != other.titleResId) return false
            return true
        }

        override fun hashCode(): Int {
            // Null ids and null text count as 0, the same way equals treats two nulls as equal.
            // For an all-default instance: 0, then 31*0+0 = 0, then 31*0+1 = 1 (an empty array's
            // contentHashCode is 1), then 31*1+0 = 31.
            var result = textResId ?: 0
            result = 31 * result + (text?.hashCode() ?: 0)
            // contentHashCode matches contentEquals in equals, so equal instances always produce
            // the same hash, as hash-based collections require.
            result = 31 * result + formatArgs.contentHashCode()
            result = 31 * result + (titleResId ?: 0)
            return result
        }
    }

    /**
     * Same shape and equality rules as Default; only the runtime class differs.
     */
    data class Information(
        @StringRes val textResId: Int? = null,
        val text: String? = null,
        val formatArgs: Array<String> = emptyArray(),
        @StringRes val titleResId: Int? = null,
    ) : SnackMessage() {
        // formatArgs is compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Information
            if (textResId != other.textResId) return false
            if (text != other.text) return false
            if (!formatArgs.contentEquals(other.formatArgs)) return false
            if (titleResId != other.titleResId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = textResId ?: 0
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + formatArgs.contentHashCode()
            result = 31 * result + (titleResId ?: 0)
            return result
        }
    }

    /**
     * Same shape and equality rules as Default; only the runtime class differs.
     */
    data class Positive(
        @StringRes val textResId: Int? = null,
        val text: String? = null,
        val formatArgs: Array<String> = emptyArray(),
        @StringRes val titleResId: Int? = null,
    ) : SnackMessage() {
        // formatArgs is compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Positive
            if (textResId != other.textResId) return false
            if (text != other.text) return false
            if (!formatArgs.contentEquals(other.formatArgs)) return false
            if (titleResId != other.titleResId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = textResId ?: 0
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + formatArgs.contentHashCode()
            result = 31 * result + (titleResId ?: 0)
            return result
        }
    }

    /**
     * Same shape and equality rules as Default; only the runtime class differs.
     */
    data class Warning(
        @StringRes val textResId: Int? = null,
        val text: String? = null,
        val formatArgs: Array<String> = emptyArray(),
        @StringRes val titleResId: Int? = null,
    ) : SnackMessage() {
        // formatArgs is compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Warning
            if (textResId != other.textResId) return false
            if (text != other.text) return false
            if (!formatArgs.contentEquals(other.formatArgs)) return false
            if (titleResId != other.titleResId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = textResId ?: 0
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + formatArgs.contentHashCode()
            result = 31 * result + (titleResId ?: 0)
            return result
        }
    }

    /**
     * Unlike the other variants, titleResId comes first in the constructor, so positional
     * arguments do not carry over between Alert and the others. Named arguments avoid mixing them
     * up.
     */
    data class Alert(
        @StringRes val titleResId: Int? = null,
        @StringRes val textResId: Int? = null,
        val text: String? = null,
        val formatArgs: Array<String> = emptyArray(),
    ) : SnackMessage() {
        // formatArgs is compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Alert
            if (titleResId != other.titleResId) return false
            if (textResId != other.textResId) return false
            if (text != other.text) return false
            if (!formatArgs.contentEquals(other.formatArgs)) return false
            return true
        }

        override fun hashCode(): Int {
            // The hash starts from titleResId here, following this class's own property order.
            // That still agrees with equals, which checks the same four fields.
            var result = titleResId ?: 0
            result = 31 * result + (textResId ?: 0)
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + formatArgs.contentHashCode()
            return result
        }
    }
}

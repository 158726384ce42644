/*
 * Three window size classes, each its own subclass holding a width, with hand-written value
 * equality and hashing.
 */
package cc.zenbefen.core.activity

// Window size classes, each carrying the measured width.
sealed class WindowSizeClass {

    /**
     * Each subclass supplies this through its constructor.
     */
    abstract val width: Int

    class Compact(override val width: Int) : WindowSizeClass() {
        /**
         * Equality needs both the same subclass and the same width, so Compact(600) and
         * Medium(600) are unequal even though both hash to 600.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Compact) return false
            return width == other.width
        }

        /**
         * The hash is the raw width, which agrees with equals because equal objects always share a
         * width.
         */
        override fun hashCode(): Int {
            return width
        }

        override fun toString(): String {
            return "Compact(width=$width)"
        }
    }

    class Medium(override val width: Int) : WindowSizeClass() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Medium) return false
            return width == other.width
        }

        override fun hashCode(): Int {
            return width
        }

        override fun toString(): String {
            return "Medium(width=$width)"
        }
    }

    class Expanded(override val width: Int) : WindowSizeClass() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Expanded) return false
            return width == other.width
        }

        override fun hashCode(): Int {
            return width
        }

        override fun toString(): String {
            return "Expanded(width=$width)"
        }
    }
}

package app.util2

/**
 * Writes a color int as the hash-prefixed hex text the model stores for theme colors: "#RRGGBB"
 * for an opaque color and "#AARRGGBB" when the color has transparency.
 */
fun Int.toHashedHex(): String {
    return if (this ushr 24 == 0xFF) {
        String.format("#%06X", this and 0xFFFFFF)
    } else {
        String.format("#%08X", this)
    }
}

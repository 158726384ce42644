/*
 * Helpers for Random2 and XorWowRandom: empty-range checks throwing IllegalArgumentException, bit
 * utilities, and fromSeed, which splits a Long seed into its low and high 32-bit halves.
 */
package util.random

internal fun emptyRangeMessage(from: Any, until: Any): String =
    "Random range is empty: [$from, $until)."

internal fun checkRangeDouble(from: Double, until: Double) {
    require(until > from) { emptyRangeMessage(from, until) }
}

internal fun checkRangeInt(from: Int, until: Int) {
    require(until > from) { emptyRangeMessage(from, until) }
}

/**
 * Example: floorLog2(8) = 31 - 28 = 3.
 */
internal fun floorLog2(value: Int) = 31 - value.countLeadingZeroBits()

/**
 * The mask is all ones when bitCount > 0 and zero when it is 0, so zero bits yield 0.
 */
internal fun takeUpperBits(value: Int, bitCount: Int) =
    (value ushr (32 - bitCount)) and (-bitCount).shr(31)

/**
 * The 53-bit double in [0, 1) whose upper 26 bits are hi26 and lower 27 bits are low27.
 */
internal fun doubleFromParts(hi26: Int, low27: Int): Double =
    (hi26.toLong().shl(27) + low27) / (1L shl 53).toDouble()

fun fromSeed(seed: Long): Random2 =
    XorWowRandom(seed.toInt(), (seed shr 32).toInt())

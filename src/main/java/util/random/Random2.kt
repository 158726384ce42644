/*
 * Abstract random source: subclasses supply nextBits and nextInt, and the bounded int and double
 * methods are derived from them. The companion Default forwards every call to Kotlin's default
 * Random.
 */
package util.random

import java.io.Serializable

abstract class Random2 {

    companion object Default : Random2(), Serializable {

        private val defaultRandom = kotlin.random.Random.Default

        override fun nextBits(bitCount: Int) = defaultRandom.nextBits(bitCount)

        override fun nextInt() = defaultRandom.nextInt()

        override fun nextInt(until: Int) = defaultRandom.nextInt(until)

        override fun nextInt(from: Int, until: Int) = defaultRandom.nextInt(from, until)

        override fun nextDouble() = defaultRandom.nextDouble()

        override fun nextDouble(from: Double, until: Double) = defaultRandom.nextDouble(from, until)
    }

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextInt(): Int

    open fun nextInt(until: Int): Int {
        return nextInt(0, until)
    }

    open fun nextInt(from: Int, until: Int): Int {
        checkRangeInt(from, until)

        val diff = until - from
        // diff is non-positive only when until - from overflowed Int; Int.MIN_VALUE means a width
        // of exactly 2^31, which is a power of two, so floorLog2 gives 31.
        if (diff > 0 || diff == Int.MIN_VALUE) {
            val mask = diff - 1
            when {
                diff and -diff == diff -> {
                    // diff is a power of two
                    return from + nextBits(floorLog2(diff))
                }
                else -> {
                    while (true) {
                        // Example: diff = 10 draws 31 non-negative bits; bits - rnd + mask goes
                        // negative only for draws in the final incomplete block of 10 below 2^31,
                        // and those are retried so each residue is equally likely.
                        val bits = nextInt() ushr 1
                        val rnd = bits % diff

                        if (bits - rnd + mask >= 0) {
                            return from + rnd
                        }
                    }
                }
            }
        } else {
            // The width overflowed Int, so full 32-bit ints are drawn until one lands in range.
            while (true) {
                val rnd = nextInt()
                if (from <= rnd && rnd < until) return rnd
            }
        }
    }

    open fun nextDouble(): Double {
        // 26 + 27 = 53 bits, exactly a double's significand precision.
        return doubleFromParts(nextBits(26), nextBits(27))
    }

    open fun nextDouble(from: Double, until: Double): Double {
        checkRangeDouble(from, until)
        val size = until - from
        val rnd = when {
            // When until - from overflows to infinity, both halves are scaled and summed
            // separately so every step stays finite.
            size.isInfinite() && from.isFinite() && until.isFinite() -> {
                val r = nextDouble()
                from + (until / 2 - from / 2) * r + (until / 2 - from / 2) * r
            }
            else -> {
                from + nextDouble() * size
            }
        }

        // Rounding can make the result reach until; it is then stepped down to the largest double
        // below until, keeping the bound exclusive.
        return if (rnd >= until) Math.nextAfter(until, Double.NEGATIVE_INFINITY) else rnd
    }
}

/*
 * Xorwow generator: five shift-register words plus an additive counter; each nextInt shifts the
 * registers, computes a new last word, and returns it plus the counter. nextBits keeps the top
 * bits of one output.
 */
package util.random

import java.io.Serializable

/**
 *  Implements Marsaglia's xorwow pseudorandom number generator.
 * */
internal class XorWowRandom(private var x: Int, private var y: Int, private var z: Int, private var w: Int, private var v: Int, private var addend: Int) : Random2(), Serializable {
    /**
     * With this constructor the check below always passes, since seed1 and its inverse cannot both
     * be 0.
     */
    constructor(seed1: Int, seed2: Int) :
            this(seed1, seed2, 0, 0, seed1.inv(), (seed1 shl 10) xor (seed2 ushr 4))

    init {
        require(x or y or z or w or v != 0) { "Initial state must have at least one non-zero element." }
        // The first 64 outputs are discarded before any caller sees one.
        repeat(64) { nextInt() }
    }

    override fun nextBits(bitCount: Int): Int =
        takeUpperBits(nextInt(), bitCount)

    override fun nextInt(): Int {
        var t = x
        t = t xor (t ushr 2)
        x = y
        y = z
        z = w
        w = v
        v = w xor (w shl 4) xor t xor (t shl 1)

        addend += 362437
        return v + addend
    }

    private companion object
}

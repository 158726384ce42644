/*
 * Clips a ColorRamp to the range startValue..endValue and rescales the surviving stops to 0..1.
 * The start side is handled first: the ramp is extended, trimmed, or replaced by a flat two-stop
 * ramp of the last color. The end side mirrors this from the top, falling back to a flat ramp of
 * the first color.
 */
package cc.zenbefen.model.utils.widget

import androidx.core.graphics.ColorUtils

import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp

import app.util2.toHashedHex

import org.apache.commons.lang3.ArrayUtils

/**
 * Floor for the span used as divisor in the final rescale, so a zero-width range such as start ==
 * end does not divide by zero.
 */
private const val MIN_VALUE = 1e-05f

fun ColorRamp.withRange(startValue: Float, endValue: Float): ColorRamp {
    // Both arrays are new, so the index writes below leave the receiver's arrays as they were.
    var newColors = themeColors.map { ThemeColor(it) }.toTypedArray()
    var newValues = values.copyOf()

    var addStartPoint = false

    // first() throws on an empty values array; themeColors and values are indexed in step and must
    // have equal length.
    val colorValue = newValues.first()
    if (startValue < colorValue) {
        // Start below the first stop: a copy of the first color is prepended at startValue, e.g.
        // stops [2, 8] with start 0 become [0, 2, 8].
        newColors = ArrayUtils.insert(0, newColors, newColors[0])
        newValues = ArrayUtils.insert(0, newValues, startValue)
    } else if (startValue == colorValue) {
        newValues[0] = startValue
    } else {
        var isFound = false
        for (i in 1..newValues.lastIndex) {
            val cValue = newValues[i]
            if (startValue < cValue) {
                isFound = true
                // The blend weight is where start sits between stops i-1 and i; with stops 0 and
                // 10 and start 4 it is 0.4.
                if (mode == ColorRamp.RampMode.SOLID) {
                    newColors[i - 1] = ThemeColor(
                        ColorUtils.blendARGB(
                            newColors[i - 1].lightColor,
                            newColors[i].lightColor,
                            (startValue - newValues[i - 1]) / (newValues[i] - newValues[i - 1])
                        ).toHashedHex(),
                        ColorUtils.blendARGB(
                            newColors[i - 1].darkColor,
                            newColors[i].darkColor,
                            (startValue - newValues[i - 1]) / (newValues[i] - newValues[i - 1])
                        ).toHashedHex(),
                    )
                }
                newValues[i - 1] = startValue
                // Stop i-1 now sits at startValue and earlier stops are dropped, e.g. [0, 10, 20]
                // with start 4 becomes [4, 10, 20].
                newValues = newValues.sliceArray(IntRange(i - 1, newValues.lastIndex))
                newColors = newColors.sliceArray(IntRange(i - 1, newColors.lastIndex))
                break
            }
            if (startValue == cValue) {
                isFound = true
                newValues = newValues.sliceArray(IntRange(i, newValues.lastIndex))
                newColors = newColors.sliceArray(IntRange(i, newColors.lastIndex))
                break
            }
        }
        // Start lies beyond every stop
        addStartPoint = !isFound
    }

    // This return skips the end-side handling, so endValue has no effect on this result.
    if (addStartPoint) {
        return ColorRamp(
            arrayOf(
                newColors.last(),
                newColors.last()
            ),
            floatArrayOf(0.0f, 1.0f),
            mode
        )
    }

    var addEndPoint = false

    val lastColorValue = newValues.last()
    if (endValue > lastColorValue) {
        newColors = newColors.plus(newColors.last())
        newValues = newValues.plus(endValue)
    } else if (endValue == lastColorValue) {
        newValues[newValues.lastIndex] = endValue
    } else {
        var isFound = false
        // Walks down from the second-to-last stop to the highest one below endValue, mirroring the
        // start-side search.
        for (i in newValues.lastIndex - 1 downTo 0) {
            val cValue = newValues[i]
            if (endValue > cValue) {
                isFound = true
                if (mode == ColorRamp.RampMode.SOLID) {
                    newColors[i + 1] = ThemeColor(
                        ColorUtils.blendARGB(
                            newColors[i].lightColor,
                            newColors[i + 1].lightColor,
                            (endValue - newValues[i]) / (newValues[i + 1] - newValues[i])
                        ).toHashedHex(),
                        ColorUtils.blendARGB(
                            newColors[i].darkColor,
                            newColors[i + 1].darkColor,
                            (endValue - newValues[i]) / (newValues[i + 1] - newValues[i])
                        ).toHashedHex(),
                    )
                }
                newValues[i + 1] = endValue
                // e.g. [4, 10, 20] with end 15 becomes [4, 10, 15].
                newValues = newValues.sliceArray(IntRange(0, i + 1))
                newColors = newColors.sliceArray(IntRange(0, i + 1))
                break
            }
            if (endValue == cValue) {
                isFound = true
                newValues = newValues.sliceArray(IntRange(0, i))
                newColors = newColors.sliceArray(IntRange(0, i))
                break
            }
        }
        // End lies before every stop
        addEndPoint = !isFound
    }

    if (addEndPoint) {
        return ColorRamp(
            arrayOf(
                newColors.first(),
                newColors.first()
            ),
            floatArrayOf(0.0f, 1.0f),
            mode
        )
    }

    val minValue = newValues.first()
    val step = (newValues.last() - minValue).coerceAtLeast(MIN_VALUE)
    // e.g. [4, 10, 15]: min 4, step 11, giving [0, 0.545, 1].
    val percentValues = newValues.map { ((it - minValue) / step) }.toFloatArray()

    return ColorRamp(
        newColors,
        percentValues,
        mode
    )
}

/*
 * Produces display strings for data streams and caches the last one per stream, so repeated calls
 * return the same value until the stream changes or a new value is forced. The two public
 * generators share lastStreamId and lastValue, so a value cached by one is returned by the other
 * for the same stream. Enum streams pick a random mapping, fixed ranges format their single bound,
 * numeric types draw a uniform double inside the ordered bounds, and string types pick a filler
 * word. The Random instance is created lazily on first draw.
 */
package app.talnolix

import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

class DataStreamValueGenerator() {


    /**
     * RandomProvider is the lazy initializer, so the generator is seeded from the clock at the
     * moment of its first use.
     */
    private val random by lazy(RandomProvider)
    /**
     * Starting at 0 means a stream whose id is 0 gets the cached null on its first call unless
     * forceNew is set.
     */
    private var lastStreamId = 0
    private var lastValue: String? = null

    companion object {
        private val LOREM_WORDS = arrayOf(
            "Lorem", "ipsum", "dolor", "sit", "amet", "consectetur", "adipiscing", "elit",
            "sed", "do", "eiusmod", "tempor", "incididunt", "ut", "labore", "et", "dolore",
            "magna", "aliqua"
        )
    }

fun generateValueInRange(stream: DataStream?, min: Double, max: Double, forceNew: Boolean): String? {
    stream ?: return null

    // Only the stream id is compared, so different min and max for the same stream still return
    // the cached value.
    if (lastStreamId == stream.id && !forceNew) {
        return lastValue
    }

    lastStreamId = stream.id

    val value: String?
    if (stream is EnumDataStream) {
        val enums = stream.mappings
        // With three mappings, nextInt(0, 3) yields index 0, 1 or 2; the upper bound is exclusive.
        value = if (enums.isEmpty()) stream.fallbackValue else enums[random.nextInt(0, enums.size)].value
    } else if (min == max) {
        value = stream.decimalFormat.format(min)
    } else {
        // For min 10 and max 2 the draw is over [2, 10), so reversed bounds still work;
        // decimalFormat decides how an integer type is rounded.
        when (stream.valueType) {
            is IntValueType ->
                value = stream.decimalFormat.format(random.nextDouble(min(min, max), max(min, max)))
            is DoubleValueType ->
                value = stream.decimalFormat.format(random.nextDouble(min(min, max), max(min, max)))
            is StringValueType ->
                value = LOREM_WORDS[random.nextInt(0, LOREM_WORDS.size)]
            else -> {
                // The null is cached too, so later unforced calls for this stream also return
                // null.
                value = null
            }
        }
    }
    lastValue = value
    return value
}

    /**
     * Works like generateValueInRange, with the bounds taken from the stream's widgetMin and
     * widgetMax.
     */
    fun generateWidgetValue(stream: DataStream?, forceNew: Boolean): String? {
        stream ?: return null

        if (lastStreamId == stream.id && !forceNew) {
            return lastValue
        }

        lastStreamId = stream.id

        val value: String?
        if (stream is EnumDataStream) {
            val enums = stream.mappings
            value = if (enums.isEmpty()) stream.fallbackValue else enums[random.nextInt(0, enums.size)].value
        } else if (stream.widgetMin == stream.widgetMax) {
            value = stream.decimalFormat.format(stream.widgetMin)
        } else {
            // As in the ranged version, widgetMin and widgetMax are ordered before drawing.
            when (stream.valueType) {
                is IntValueType ->
                    value = stream.decimalFormat.format(random.nextDouble(min(stream.widgetMin, stream.widgetMax).toDouble(), max(stream.widgetMin, stream.widgetMax).toDouble()))
                is DoubleValueType ->
                    value = stream.decimalFormat.format(random.nextDouble(min(stream.widgetMin, stream.widgetMax).toDouble(), max(stream.widgetMin, stream.widgetMax).toDouble()))
                is StringValueType ->
                    value = LOREM_WORDS[random.nextInt(0, LOREM_WORDS.size)]
                else -> {
                    value = null
                }
            }
        }
        lastValue = value
        return value
    }

    /**
     * Used as a lazy initializer by implementing the () -> Random function type.
     */
    private object RandomProvider : () -> Random {

        override fun invoke(): Random {
            return Random(System.currentTimeMillis())
        }

    }

}

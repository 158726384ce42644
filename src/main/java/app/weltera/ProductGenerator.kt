/*
 * Builds a Product for any requested id instead of looking one up, which is why hasProducts always
 * reports true. The product gets BoardType.Other and virtual-pin datastreams split evenly across
 * int, double and string value types, each with a random color from a fixed palette. A request for
 * more than 12 datastreams gets a fixed set of 12.
 */
package app.weltera

import app.factory.ProductCatalog
import app.misc.DefaultProductFactory
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType
import cc.zenbefen.model.core.device.BoardType
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.core.organization.Product
import org.apache.commons.lang3.ArrayUtils
import java.util.Locale
import java.util.Random

class ProductGenerator : ProductCatalog {

    companion object {
        private val colors = arrayOf("#24C48E", "#D3435C", "#04C0F8", "#ED9D00", "#39add1",
                "#3079ab", "#c25975", "#e15258", "#f9845b", "#838cc7", "#7d669e",
                "#53bbb4", "#51b46d", "#e0ab18", "#637a91", "#f092b0", "#b7c0c7")
    }

    /**
     * Created on first use and seeded from the clock, so palette picks differ between runs.
     */
    private val random: Random by lazy {
        Random().apply {
            setSeed(System.currentTimeMillis())
        }
    }

    private fun nextColor(): String {
        // nextInt(size) yields an index from 0 to size - 1, so any palette entry can come back and
        // repeats are possible.
        return colors[random.nextInt(colors.size)]
    }

    override fun hasProducts(): Boolean {
        return true
    }

    override fun findProduct(id: String?, datastreamCount: Int): Product {
        // A null id becomes an empty string.
        val product = DefaultProductFactory().createProduct(id ?: "", BoardType.Other.toString())
        // ArrayUtils.add returns a new, longer array each time, so each result must be assigned
        // back to datastreams.
        var datastreams: Array<DataStream> = DataStream.EMPTY

        // Any count above 12 yields exactly 12 streams, four of each type; for example, 20 gives
        // ids 1 to 12.
        if (datastreamCount > 12) {
            for (i in 1..4) {
                datastreams = ArrayUtils.add(datastreams,
                        DataStream(i,
                                String.format(Locale.ENGLISH, "Int Datastream %d", i),
                                MeasurementUnit.None, i, PinType.VIRTUAL, IntValueType(0, 1),
                                nextColor()))
            }
            for (i in 5..8) {
                datastreams = ArrayUtils.add(datastreams,
                        DataStream(i,
                                String.format(Locale.ENGLISH, "Double Datastream %d", i - 4),
                                MeasurementUnit.None, i, PinType.VIRTUAL,
                                DoubleValueType(0.0, 255.0, DecimalsFormat.FRACTION_2),
                                nextColor()))
            }
            for (i in 9..12) {
                datastreams = ArrayUtils.add(datastreams,
                        DataStream(i,
                                String.format(Locale.ENGLISH, "String Datastream %d", i - 8),
                                MeasurementUnit.None, i, PinType.VIRTUAL, StringValueType(),
                                nextColor()))
            }
        } else {
            // Integer division drops the remainder: 7 gives 2 per type and 6 streams in total,
            // while 0 to 2 give none and leave the product without datastreams.
            val count = datastreamCount / 3
            // i runs across all three loops, so ids continue from 1 to 3 * count. Names use that
            // running value, so with count 2 the doubles are Double Datastream 3 and 4.
            var i = 1
            for (aCount in 0 until count) {
                datastreams = ArrayUtils.add(datastreams, DataStream(i,
                        String.format(Locale.ENGLISH, "Int Datastream %d", i),
                        MeasurementUnit.None, i, PinType.VIRTUAL, IntValueType(0, 1),
                        nextColor()))
                i++
            }
            for (aCount in 0 until count) {
                datastreams = ArrayUtils.add(datastreams, DataStream(i,
                        String.format(Locale.ENGLISH, "Double Datastream %d", i),
                        MeasurementUnit.None, i, PinType.VIRTUAL,
                        DoubleValueType(0.0, 255.0, DecimalsFormat.FRACTION_2),
                        nextColor()))
                i++
            }
            for (aCount in 0 until count) {
                datastreams = ArrayUtils.add(datastreams, DataStream(i,
                        String.format(Locale.ENGLISH, "String Datastream %d", i),
                        MeasurementUnit.None, i, PinType.VIRTUAL, StringValueType(),
                        nextColor()))
                i++
            }
        }

        product.dataStreams = datastreams

        return product
    }

}

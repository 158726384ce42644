/*
 * Builds a draft virtual data stream for a product and opens the create screen with it, then
 * reports the returned product id and stream to onResult. createDataStream picks the lowest free
 * pin, a value type, a random theme color and default flags before launching. Without a prior
 * register, the stream is built but nothing launches.
 */
package app.contract

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.core.organization.Product
import cc.zenbefen.theme.material.ThemeColors
import app.util2.toHashedHex
import java.util.Random

class VirtualDataStreamCreator(
    private val onResult: (productId: Int, dataStream: DataStream) -> Unit
) {

    private var launcher: ActivityResultLauncher<DataStreamCreateDTO>? = null

    /**
     * Created on first use and seeded with the current time.
     */
    private val random: Random by lazy {
        val random = Random()
        random.setSeed(System.currentTimeMillis())
        random
    }

    fun createDataStream(
        context: Context,
        product: Product,
        dataTypes: Array<DataType> = DataStream.DEFAULT_VIRTUAL_DS_TYPES
    ) {
        val id = product.nextDataStreamId()
        val maxIndex = 256 //max virtual pins count

        // Scans pins 0 to 255 for the lowest one no existing stream uses. For example, streams on
        // pins 0, 1 and 3 give pin 2. If every pin is taken, pinIndex stays 0.
        var pinIndex = 0
        for (index in 0 until maxIndex) {
            val dataStream = product.dataStreams.firstOrNull { it.pinIndex == index }
            if (dataStream == null) {
                pinIndex = index
                break
            }
        }

        // The first requested type that is also a default virtual type decides the value type. It
        // is null when none matches.
        val virtualDUCmdType = dataTypes.find { dt ->
            DataStream.DEFAULT_VIRTUAL_DS_TYPES.contains(dt)
        }

        // DOUBLE gets a 0.0 to 255.0 range and STRING a string type. Every other case, null
        // included, gets an integer range of 0 to 255. The name joins the type's label, V and the
        // pin index.
        val dataStream: DataStream = when (virtualDUCmdType) {
            DataType.DOUBLE -> {
                DataStream(
                    id,
                    "${virtualDUCmdType?.label} V${pinIndex}",
                    pinIndex,
                    PinType.VIRTUAL,
                    DoubleValueType(0.0, 255.0)
                )
            }
            DataType.STRING -> {
                DataStream(
                    id,
                    "${virtualDUCmdType?.label} V${pinIndex}",
                    pinIndex,
                    PinType.VIRTUAL,
                    StringValueType()
                )
            }
            else -> {
                DataStream(
                    id,
                    "${virtualDUCmdType?.label} V${pinIndex}",
                    pinIndex,
                    PinType.VIRTUAL,
                    IntValueType(0, 255)
                )
            }
        }

        // The color and flags are set on the draft before launch: reports and service on, history
        // off.
        val randomColor = ThemeColors.randomThemeColor(context, random)
        dataStream.setColor(randomColor.toHashedHex())
        dataStream.setForReports(true)
        dataStream.setForService(true)
        dataStream.setHistory(false)

        // The choice list is sorted by enum ordinal and reduced to default virtual types, so its
        // order does not follow the caller's array.
        launcher?.launch(
            DataStreamCreateDTO(
                productId = product.id,
                dataStream = dataStream,
                dataTypes = dataTypes.sortedBy { it.ordinal }.filter { dt ->
                    DataStream.DEFAULT_VIRTUAL_DS_TYPES.contains(dt)
                }.toTypedArray()
            )
        )
    }

    fun register(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(DataStreamCreateContract()) { result ->
            deliver(result)
        }
    }

    /**
     * A null result, when no stream comes back, is dropped.
     */
    private fun deliver(result: DataStreamCreateResultDTO?) {
        if (result == null) return
        onResult(result.productId, result.dataStream)
    }

    companion object

}

/*
 * Wraps the edit contract so callers pass a product id and stream and get the edited pair back
 * through onResult. register must run before the activity starts, as AndroidX requires. Until
 * register has run, launch does nothing.
 */
package app.contract

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import cc.zenbefen.model.core.datastream.DataStream

class DataStreamEditLauncher(
    private val onResult: (productId: Int, dataStream: DataStream) -> Unit
) {

    private var launcher: ActivityResultLauncher<DataStreamEditDTO>? = null

    fun launch(
        productId: Int,
        dataStream: DataStream
    ) {
        launcher?.launch(
            DataStreamEditDTO(
                productId = productId,
                dataStream = dataStream
            )
        )
    }

    fun register(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(DataStreamEditContract()) { result ->
            deliver(result)
        }
    }

    /**
     * Null results, as when the screen returns no stream, never reach onResult.
     */
    private fun deliver(result: DataStreamEditResultDTO?) {
        if (result == null) return
        onResult(result.productId, result.dataStream)
    }

}

/*
 * Wraps an activity result launcher for the data stream info flow and sends each result to one of
 * two callbacks. Call register on the activity before launch; until then launcher is null and
 * launch does nothing. A null result is dropped; otherwise the deleted flag picks onDeleted over
 * onChanged.
 */
package app.contract

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import cc.zenbefen.model.core.datastream.DataStream

class DataStreamInfoLauncher(
    private val onChanged: (DataStream) -> Unit,
    private val onDeleted: (DataStream) -> Unit
) {
    private var launcher: ActivityResultLauncher<DataStreamInfo>? = null

    /**
     * AndroidX only accepts registerForActivityResult early in the activity's lifecycle, before it
     * is started.
     */
    fun register(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(DataStreamContract()) { result ->
            dispatchResult(this, result)
        }
    }

    fun launch(productId: Int, dataStream: DataStream) {
        launcher?.launch(DataStreamInfo(productId, dataStream))
    }

    companion object {
        private fun dispatchResult(owner: DataStreamInfoLauncher, result: DataStreamInfoResult?) {
            result ?: return
            if (result.deleted) {
                owner.onDeleted(result.dataStream)
            } else {
                owner.onChanged(result.dataStream)
            }
        }
    }
}

/*
 * Wraps a fragment's activity result launcher for the data stream selection flow. Call register
 * before either launch method; until then launcher is null and launches are skipped without error.
 * Both launch methods build a DataStreamSelectInput, and only launchWithDataStreamIds passes
 * stream ids to hide. Results go to onSelected with tag, product id and stream, or to onCleared
 * with the tag; Canceled and null produce no callback.
 */
package app.contract

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType

class DataStreamSelectLauncher(
    private val onSelected: (Int, Int, DataStream) -> Unit,
    private val onCleared: (Int) -> Unit
) {
    private var launcher: ActivityResultLauncher<DataStreamSelectInput>? = null

    /**
     * AndroidX only accepts this registration early in the fragment's lifecycle, before it is
     * started.
     */
    fun register(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(DataStreamSelectContract()) { result ->
            dispatchResult(this, result)
        }
    }

    fun launch(
        tag: Int,
        productId: Int,
        dataTypes: Array<DataType>,
        dataStreamIdSel: Int?,
        isBlueprint: Boolean = false,
        templateId: Long? = null
    ) {
        // Named arguments make the order irrelevant; dataStreamIdsToHide keeps its default of
        // null.
        launcher?.launch(
            DataStreamSelectInput(
                templateId = templateId,
                blueprint = isBlueprint,
                productId = productId,
                dataTypes = dataTypes,
                tag = tag,
                dataStreamIdSel = dataStreamIdSel
            )
        )
    }

    /**
     * Unlike launch, isBlueprint and templateId have no defaults here, so every caller must supply
     * them.
     */
    fun launchWithDataStreamIds(
        tag: Int,
        productId: Int,
        dataTypes: Array<DataType>,
        dataStreamIdSel: Int?,
        dataStreamIdsToHide: IntArray?,
        isBlueprint: Boolean,
        templateId: Long?
    ) {
        launcher?.launch(
            DataStreamSelectInput(
                productId = productId,
                tag = tag,
                dataTypes = dataTypes,
                dataStreamIdsToHide = dataStreamIdsToHide,
                dataStreamIdSel = dataStreamIdSel,
                blueprint = isBlueprint,
                templateId = templateId
            )
        )
    }

    companion object {
        private fun dispatchResult(owner: DataStreamSelectLauncher, result: DataStreamSelectResult?) {
            // The when covers every sealed subtype plus null, so no else branch is needed.
            when (result) {
                is DataStreamSelectResult.Selected -> owner.onSelected(
                    result.tag,
                    result.productId,
                    result.dataStream
                )

                is DataStreamSelectResult.Cleared -> owner.onCleared(result.tag)
                DataStreamSelectResult.Canceled, null -> Unit
            }
        }
    }
}

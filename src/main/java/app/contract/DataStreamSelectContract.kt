/*
 * Turns a DataStreamSelectInput into the selection activity's intent, and turns its result code
 * and extras back into a DataStreamSelectResult.
 */
package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.util2.getParcelableFromIntent
import cc.zenbefen.constructor.activity.DataStreamSelectActivity
import cc.zenbefen.model.core.datastream.DataStream

class DataStreamSelectContract : ActivityResultContract<DataStreamSelectInput, DataStreamSelectResult>() {
    override fun createIntent(context: Context, input: DataStreamSelectInput): Intent {
        // Arguments are positional, so they must follow the parameter order of
        // DataStreamSelectActivity.createIntent, not the field order of the input.
        return DataStreamSelectActivity.createIntent(
            context,
            input.tag,
            input.productId,
            input.dataTypes,
            input.templateId,
            input.blueprint,
            input.dataStreamIdSel,
            input.dataStreamIdsToHide
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): DataStreamSelectResult {
        // Codes map to Selected for RESULT_OK, Cleared for 2, and Canceled for anything else,
        // RESULT_CANCELED included.
        return when (resultCode) {
            Activity.RESULT_OK -> {
                val dataStream = intent?.getParcelableFromIntent("dataStream", DataStream::class.java)
                // RESULT_OK without an intent or a "dataStream" extra is treated as Canceled, not
                // Selected.
                if (intent != null && dataStream != null) {
                    // A missing "tag" or "productId" extra reads as 0.
                    val tag = intent.getIntExtra("tag", 0)
                    val productId = intent.getIntExtra("productId", 0)
                    DataStreamSelectResult.Selected(tag, productId, dataStream)
                } else {
                    DataStreamSelectResult.Canceled
                }
            }

            // Result code 2 means the selection was cleared
            2 -> DataStreamSelectResult.Cleared(intent?.getIntExtra("tag", 0) ?: 0)
            else -> DataStreamSelectResult.Canceled
        }
    }
}

/*
 * Opens the edit screen for one product's data stream and rebuilds the edited stream and product
 * id from the returned intent. It yields null when the intent or its stream is absent.
 */
package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.constructor.activity.DataStreamEditActivity
import cc.zenbefen.model.core.datastream.DataStream
import app.util2.getParcelableFromIntent

class DataStreamEditContract : ActivityResultContract<DataStreamEditDTO, DataStreamEditResultDTO?>() {

    override fun createIntent(context: Context, input: DataStreamEditDTO): Intent {
        return DataStreamEditActivity.createIntent(
            context,
            input.productId,
            input.dataStream
        )
    }

    /**
     * Any result code is accepted as long as a stream comes back. A missing productId extra falls
     * back to 0.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): DataStreamEditResultDTO? {
        val dataStream: DataStream? = intent?.getParcelableFromIntent("dataStream", DataStream::class.java)
        val productId: Int = intent?.getIntExtra("productId", 0) ?: 0
        return if (dataStream != null) {
            DataStreamEditResultDTO(productId, dataStream)
        } else null
    }

}

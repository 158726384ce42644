/*
 * Opens the create screen with a product id, a draft data stream and the data types the user may
 * choose from, then reads back the product id and stream it returns. A return without a stream is
 * reported as null.
 */
package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.constructor.activity.DataStreamCreateActivity
import cc.zenbefen.model.core.datastream.DataStream
import app.util2.getParcelableFromIntent

class DataStreamCreateContract : ActivityResultContract<DataStreamCreateDTO, DataStreamCreateResultDTO?>() {

    override fun createIntent(context: Context, input: DataStreamCreateDTO): Intent {
        return DataStreamCreateActivity.createIntent(
            context,
            input.productId,
            input.dataStream,
            input.dataTypes
        )
    }

    /**
     * The result code is not read, so any returned stream becomes a result whatever the code. A
     * missing productId extra becomes 0.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): DataStreamCreateResultDTO? {
        val dataStream: DataStream? = intent?.getParcelableFromIntent("dataStream", DataStream::class.java)
        val productId: Int = intent?.getIntExtra("productId", 0) ?: 0
        return if (dataStream != null) {
            DataStreamCreateResultDTO(productId, dataStream)
        } else null
    }

}

/*
 * Launches the data stream screen for a product and stream, then turns the returned intent back
 * into a DataStreamInfoResult. A result is produced only when the returned intent carries a data
 * stream.
 */
package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.constructor.activity.DataStreamActivity
import cc.zenbefen.model.core.datastream.DataStream
import app.util2.getParcelableFromIntent

class DataStreamContract : ActivityResultContract<DataStreamInfo, DataStreamInfoResult?>() {

    override fun createIntent(context: Context, input: DataStreamInfo): Intent {
        return DataStreamActivity.createIntent(
            context,
            input.productId,
            input.dataStream
        )
    }

    /**
     * The third constructor argument is true only for result code 2. A missing productId extra
     * yields 0, and a missing intent or stream yields null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): DataStreamInfoResult? {
        val dataStream: DataStream? = intent?.getParcelableFromIntent("dataStream", DataStream::class.java)
        val productId: Int = intent?.getIntExtra("productId", 0) ?: 0
        return if (dataStream != null) {
            DataStreamInfoResult(productId, dataStream, resultCode == 2)
        } else null
    }

}

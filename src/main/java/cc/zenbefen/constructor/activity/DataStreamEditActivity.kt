/*
 * Opens an edit screen for one data stream carried in the launching intent. On first creation it
 * loads the product id and stream into the shared view model and then hosts a pausable fragment in
 * the container. createIntent writes the same two extras that the getters read back.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.datastream.ui.PausableFragment
import app.res.LayoutIds
import app.res.ViewIds
import app.util2.getParcelableFromIntent
import cc.zenbefen.constructor.viewmodel.DataStreamConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DataStreamEditActivity : DataStreamEditActivityBase() {

    private val viewModel by viewModels<DataStreamConstructorViewModel>()

    private val dataStream: DataStream?
        get() = (intent.getParcelableFromIntent("dataStream", DataStream::class.java))

    private val productId: Int
        get() = intent.getIntExtra("productId", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_data_stream_edit)

        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment and the activity-scoped view model keeps the opened stream.
        if (supportFragmentManager.fragments.isEmpty()) {
            // Without a stream extra the activity stays open with an empty container and no
            // fragment.
            val dataStream = dataStream ?: return
            viewModel.openStream(productId, dataStream)
            supportFragmentManager.beginTransaction()
                .replace(ViewIds.fragment_container, PausableFragment())
                .commit()
        }
    }

    companion object {

        fun createIntent(context: Context, productId: Int, dataStream: DataStream): Intent {
            return Intent(context, DataStreamEditActivity::class.java).apply {
                putExtra("productId", productId)
                putExtra("dataStream", dataStream)
            }
        }
    }
}

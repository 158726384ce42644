/*
 * Screen showing one data stream of a product, read from the intent extras that createIntent
 * writes. On first creation it loads the stream into DataStreamConstructorViewModel and adds
 * DataStreamFragment2. The fragment's action callback opens an options sheet: the edit entry
 * launches the editor, and the delete entry asks for confirmation before sending a delete action.
 * The view model's stream and state set the activity result, with RESULT_OK after an edit and
 * RESULT_DELETED plus finish after deletion, each carrying the product id and the current stream.
 */
package cc.zenbefen.constructor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.contract.DataStreamEditLauncher
import app.datastream.ui.DataStreamFragment2
import app.dialogs.ConfirmDialogFragment
import app.dialogs.OptionsSheet
import app.permission2.observeActivitySnackMessages
import app.res.LayoutIds
import app.res.ViewIds
import app.resources5.ResourceIds
import app.templates.ActionState
import app.util2.getParcelableFromIntent
import cc.zenbefen.client.protocol.action.organization.product.DeleteProductDataStreamAction
import cc.zenbefen.constructor.viewmodel.DataStreamConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataStreamType

class DataStreamActivity : DataStreamActivityBase(),
    DataStreamFragment2.OnDataStreamActionListener,
    OptionsSheet.OptionSelectedListener,
    ConfirmDialogFragment.OnConfirmListener {

    private val viewModel by viewModels<DataStreamConstructorViewModel>()

    /**
     * When an edit returns, reloads the view model with the edited stream and sets RESULT_OK, so
     * the caller gets the new stream even if the user then backs out.
     */
    private val editor = DataStreamEditLauncher { productId, dataStream ->
        viewModel.openStream(productId, dataStream)
        setResult(Activity.RESULT_OK, resultIntent)
    }.apply { register(this@DataStreamActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityDataStream)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment; without a stream extra, nothing is shown.
        if (supportFragmentManager.fragments.isEmpty()) {
            val stream = dataStreamExtra
            if (stream != null) {
                viewModel.openStream(productIdExtra, stream)
                supportFragmentManager.beginTransaction()
                    .replace(ViewIds.viewo6, DataStreamFragment2())
                    .commit()
            }
        }

        // snack messages
        viewModel.getSnackMessage().observeActivitySnackMessages(this, findViewById<View>(ViewIds.viewo6)!!) { false }

        // Closes the screen only once the view model state becomes Deleted, not directly from the
        // confirm callback.
        viewModel.getState().observe(this) { state ->
            if (state == ActionState.Deleted) {
                setResult(RESULT_DELETED, resultIntent)
                finish()
            }
        }
    }

    private val resultIntent: Intent
        get() {
            val intent = Intent()
            intent.putExtra(K_PRODUCT_ID, productIdExtra)
            // Prefers the view model's current stream, which reflects edits, and falls back to the
            // launch extra.
            intent.putExtra(K_DATA_STREAM, viewModel.getStream().value ?: dataStreamExtra)
            return intent
        }

    private val dataStreamExtra: DataStream?
        get() = intent.getParcelableFromIntent(K_DATA_STREAM, DataStream::class.java)

    private val productIdExtra: Int
        get() = intent.getIntExtra(K_PRODUCT_ID, 0)

    override fun onDataStreamAction() {
        // The edit entry is enabled only when the current stream's type is VIRTUAL_DS, so a null
        // stream also leaves it disabled.
        val options = OptionsSheet.newInstanceWithTitleRes(
            ResourceIds.a,
            arrayOf(
            OptionsSheet.Option
                .newBuilderWithSizes(10, ResourceIds.m0)
                .setTitleRes(ResourceIds.m0)
                .setStartIconRes(ResourceIds.p9)
                .setStartIconColor(1)
                .setEnabled(viewModel.getStream().value?.type == DataStreamType.VIRTUAL_DS)
                .build(),
            OptionsSheet.Option
                .newBuilderWithSizes(14, ResourceIds.b0)
                .setTitleRes(ResourceIds.b0)
                .setStartIconRes(ResourceIds.Ba)
                .setStartIconColor(4)
                .build()
            )
        )
        options.show(supportFragmentManager, "options")
    }

    /**
     * Matches the selected id against the options' title resources: one shows the removal
     * confirmation dialog, and the other launches the editor if a stream is loaded.
     */
    override fun onOptionSelected(title: String?, id: Int) {
        if (id == ResourceIds.b0) {
            ConfirmDialogFragment.createFull(
                ResourceIds.jo,
                ResourceIds.ld,
                ResourceIds.dx,
                ResourceIds.ob
            ).show(supportFragmentManager, "removal")
        } else if (id == ResourceIds.m0) {
            viewModel.getStream().value?.let { stream ->
                editor.launch(productIdExtra, stream)
            }
        }
    }

    override fun onPositiveConfirmed(id: Int) {
        // Deletes by the stream id from the launch extra, not by the view model's stream.
        if (id == ResourceIds.jo) {
            // removal confirmed
            dataStreamExtra?.let { stream ->
                sendAction(DeleteProductDataStreamAction(productIdExtra, stream.id))
            }
        }
    }

    override fun onNegativeConfirmed(id: Int) {
    }

    companion object LAUNCHER {

        private const val K_DATA_STREAM = "dataStream"
        private const val K_PRODUCT_ID = "productId"
        /**
         * Custom result code alongside RESULT_OK (-1) and RESULT_CANCELED (0), letting the caller
         * tell a deletion apart from an edit.
         */
        private const val RESULT_DELETED = 2

        fun createIntent(context: Context, productId: Int, dataStream: DataStream): Intent {
            val intent = Intent(context, DataStreamActivity::class.java)
            intent.putExtra(K_PRODUCT_ID, productId)
            intent.putExtra(K_DATA_STREAM, dataStream)
            return intent
        }
    }
}

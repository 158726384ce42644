/*
 * Lets the user pick a data stream for a product. onCreate passes the filters from the intent
 * (data types, hidden ids, blueprint flag and template id) to the list view model and then shows
 * the selection fragment. Fragment callbacks lead to one of three outcomes: the checked stream is
 * returned as RESULT_OK, an info screen opens in blueprint mode, or a new virtual stream is
 * created after the billing limit check. The info launcher and the stream creator are registered
 * with this activity during construction and feed their results back into the list view model and
 * the result.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import app.contract.DataStreamInfoLauncher
import app.contract.VirtualDataStreamCreator
import app.datastream.ui.SelectDataStreamFragment
import app.res.LayoutIds
import app.res.ViewIds
import app.widget.filter.BillingFeature
import cc.zenbefen.constructor.viewmodel.DataStreamListConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.organization.Product
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class DataStreamSelectActivity :
    DataStreamSelectActivityBase(),
    SelectDataStreamFragment.OnSelectDataStreamListener {

    @Inject
    lateinit var interceptor: BillingFeature

    private val listViewModel by viewModels<DataStreamListConstructorViewModel>()

    /**
     * Id of the selected data stream, -1 if none
     */
    private var selectedId = -1

    /**
     * The first callback refreshes the list. The second handles a removed stream: if it was the
     * current selection, result code 2 is set first. The stream is then dropped from the view
     * model and the list is reloaded.
     */
    private val streamListView = DataStreamInfoLauncher(
        { listViewModel.refreshDataStreams() },
        { info ->
            if (selectedId == info.id) returnSelection()
            listViewModel.removeDataStream(info)
            listViewModel.refreshDataStreams()
        }
    ).apply { register(this@DataStreamSelectActivity) }

    /**
     * This is null when the caller passed no ids to hide.
     */
    private val idsToHide
        get() = intent.getIntArrayExtra("idsToHide")

    private val isBlueprint
        get() = intent.getBooleanExtra("blueprint", false)

    /**
     * From API 33 the typed getter is used, and older versions cast the untyped result. Either
     * way, a missing extra falls back to DataStream.DEFAULT_VIRTUAL_DS_TYPES.
     */
    private val dataTypes: Array<DataType>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("dataType", Array<DataType>::class.java)
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            intent.getSerializableExtra("dataType") as Array<DataType>?
        } ?: DataStream.DEFAULT_VIRTUAL_DS_TYPES

    private val productId: Int
        get() = intent.getIntExtra("productId", 0)

    private val tag: Int
        get() = intent.getIntExtra("tag", 0)

    private val templateId
        get() = intent.getLongExtra("templateId", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_data_stream_select)

        // The selection is -1 when no "dataStreamId" extra is present, which matches the field's
        // "none" value.
        selectedId = intent.getIntExtra("dataStreamId", -1)
        listViewModel.selectDataStreams(
            productId,
            dataTypes,
            selectedId,
            idsToHide,
            isBlueprint,
            templateId
        )

        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.beginTransaction()
                .replace(ViewIds.fragment_container, SelectDataStreamFragment.newInstance(selectedId))
                .commit()
        }

        interceptor.bindActivity(this)
    }

    /**
     * Outside blueprint mode a plain selection does nothing here. In blueprint mode it opens the
     * info screen for the stream.
     */
    override fun onDataStreamSelected(dataStream: DataStream) {
        if (!isBlueprint) return
        streamListView.launch(productId, dataStream)
    }

    /**
     * Sets result code 2 with only productId and tag, and no stream. It does not finish the
     * activity, so callers decide whether to close, as onCreateDataStream does.
     */
    private fun returnSelection() {
        Intent().apply {
            putExtra("productId", productId)
            putExtra("tag", tag)
            setResult(2, this)
        }
    }

    /**
     * A newly created stream is routed through onDataStreamChecked, so it is returned exactly like
     * a picked one.
     */
    private val productSaver: VirtualDataStreamCreator = VirtualDataStreamCreator { _, dataStream ->
        onDataStreamChecked(dataStream)
    }.apply { register(this@DataStreamSelectActivity) }

    /**
     * Records the selection and then finishes with RESULT_OK, carrying productId, tag and the
     * chosen stream.
     */
    override fun onDataStreamChecked(dataStream: DataStream) {
        selectedId = dataStream.id

        Intent().apply {
            putExtra("productId", productId)
            putExtra("tag", tag)
            putExtra("dataStream", dataStream)
            setResult(RESULT_OK, this)
            finish()
        }
    }

    /**
     * When the billing check returns true, creation is skipped. The check receives a copy of the
     * current list, or an empty list if nothing is loaded.
     */
    override fun onDone() {
        if (interceptor.checkDataStreamLimit(
                this,
                ArrayList(listViewModel.getDataStreamsLiveData().value.orEmpty())
            )
        ) return

        productSaver.createDataStream(
            this,
            Product(productId).apply {
                // The product sent for creation holds only the id and the currently loaded
                // streams.
                setDataStreams(listViewModel.getDataStreamsLiveData().value.orEmpty().toTypedArray())
            },
            dataTypes
        )
    }

    override fun onCreateDataStream() {
        returnSelection()
        finish()
    }

    companion object {

        fun createIntent(
            context: Context,
            tag: Int,
            productId: Int,
            dataTypes: Array<DataType>,
            templateId: Long?,
            blueprint: Boolean,
            dataStreamId: Int?,
            idsToHide: IntArray?
        ): Intent {
            // These keys must match the ones read by the getters above.
            return Intent(context, DataStreamSelectActivity::class.java).apply {
                putExtra("productId", productId)
                putExtra("dataType", dataTypes)
                putExtra("tag", tag)
                putExtra("templateId", templateId)
                putExtra("blueprint", blueprint)
                putExtra("idsToHide", idsToHide)
                putExtra("dataStreamId", dataStreamId)
            }
        }
    }
}

/*
 * Holds the state of a data-stream picker for a product or a blueprint template, keeping its
 * fields in a SavedStateHandle so they survive process recreation. selectDataStreams stores the
 * request parameters and then fills the list from cached streams, from the product repository, or
 * from a server request. The listeners registered in init receive server responses and pass the
 * arrays to updateStreamState. That method filters out hidden ids and unsupported types, sorts by
 * pin, and publishes Available or Empty to uiState. Search, refreshState and the lookups all work
 * on that filtered or displayed state, not on the raw list.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import app.device.state.FeatureLimitHelper
import app.protocol.ServerEventListener
import app.templates.DataStreamListState
import app.templates.DataStreamListState.Available
import app.templates.DataStreamListState.Empty
import app.templates.DataStreamListState.Error
import app.templates.DataStreamListState.Loading
import app.templates.DataStreamListState.Searched

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.GetBlueprintDataStreamsAction
import cc.zenbefen.client.protocol.action.organization.product.GetProductDataStreamsAction
import cc.zenbefen.client.protocol.response.BlueprintDataStreamsResponse
import cc.zenbefen.client.protocol.response.organization.product.DataStreamResponse
import cc.zenbefen.client.protocol.response.organization.product.ProductDataStreamsResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.DataStreamListLimit
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.ProductRepository

class DataStreamListConstructorViewModel(
    stateHandle: SavedStateHandle,
    private var accountRepository: AccountRepository?,
    private var dashboardRepository: DashboardRepository?,
    private val planTypeHelper: FeatureLimitHelper,
    private var productRepository: ProductRepository?,
    private var protocolClient: ServerEventListener?
) : ViewModel() {

    /**
     * Starts as Loading(0); the productId carried by the current state is what selectDataStreams
     * checks before reusing cached streams.
     */
    private val uiState = stateHandle.getLiveData<DataStreamListState>(KEY_STATE, Loading(0))

    /**
     * Full unfiltered list from the last product or blueprint response; hidden and unsupported
     * streams stay here, and it is the list exposed through getDataStreamsLiveData.
     */
    private val dataStreams =
        stateHandle.getLiveData<MutableList<DataStream>>(KEY_DATA_STREAMS, emptyList<DataStream>().toMutableList())
    private val selectedId = stateHandle.getLiveData<Int?>(KEY_SELECTED_ID, 0)
    private val types = stateHandle.getLiveData<MutableList<DataType>>(KEY_TYPES, emptyList<DataType>().toMutableList())
    /**
     * Null or empty means no stream is hidden.
     */
    private val hiddenIds = stateHandle.getLiveData<IntArray?>(KEY_HIDDEN_IDS)
    /**
     * Filtered, pin-sorted subset that searchDataStreams and refreshState rebuild the UI state
     * from.
     */
    private val filteredDataStreams =
        stateHandle.getLiveData<MutableList<DataStream>>(KEY_FILTERED_DATA_STREAMS, emptyList<DataStream>().toMutableList())
    private val allowEdit = stateHandle.getLiveData<Boolean>(KEY_ALLOW_EDIT, false)
    private val templateId = stateHandle.getLiveData<Long?>(KEY_TEMPLATE_ID, 0L)
    private val productId = stateHandle.getLiveData<Int?>(KEY_PRODUCT_ID, 0)
    /**
     * -1 when the feature helper is unavailable; every check below treats a limit of zero or less
     * as unlimited.
     */
    private val limit =
        stateHandle.getLiveData<Int?>(KEY_LIMIT, if (planTypeHelper.isAvailable()) (planTypeHelper.getFeatureLimit(accountRepository?.organization?.plan, Feature.DATA_STREAM_LIST) as DataStreamListLimit).dataStreamMaxCount else -1)

    init {
        // getLiveData keeps a restored value over its default, so the limit is recomputed here to
        // follow the current organization plan rather than a saved one.
        limit.value = if (planTypeHelper.isAvailable()) {
            (planTypeHelper.getFeatureLimit(accountRepository?.organization?.plan, Feature.DATA_STREAM_LIST) as DataStreamListLimit).dataStreamMaxCount
        } else {
            -1
        }
        if (planTypeHelper.isAvailable()) {
            // A new login may carry a different plan, so the limit is recomputed from the login
            // payload and the list is requested again to refresh the create flag.
            protocolClient?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) {
                if (it is LoginResponse) {
                    val loginDTO = it.loginDTO
                    if (loginDTO != null) {
                        val newLimit = if (planTypeHelper.isAvailable()) {
                            (planTypeHelper.getFeatureLimit(loginDTO.organization?.plan, Feature.DATA_STREAM_LIST) as DataStreamListLimit).dataStreamMaxCount
                        } else {
                            -1
                        }
                        limit.value = newLimit
                        requestDataStreams()
                    }
                }
            }
        }

        protocolClient?.onEventWithArray(this, shortArrayOf(Action.GET_PRODUCT_DATA_STREAMS)) {
            if (it is ProductDataStreamsResponse) {
                // Responses for any other product are dropped, so a late reply for a previously
                // selected product cannot overwrite the current list.
                if (it.productId == productId.value) {
                    val datastreams = it.objectBody
                    if (datastreams == null) {
                        uiState.value = Error(it.productId, it.errorMessage)
                    } else {
                        if (datastreams.isEmpty()) {
                            val parsedLimit = limit.value ?: -1
                            // With an empty list the size is 0, so this flag is true for any
                            // limit: zero or less passes the first test, and a positive limit
                            // passes 0 < limit.
                            uiState.value = Empty(it.productId, parsedLimit <= 0 || datastreams.size < parsedLimit)
                        } else {
                            dataStreams.value = datastreams.map { ds -> DataStream.copy(ds) }.toMutableList()
                            updateStreamState(datastreams, it.productId)
                        }
                    }
                }
            }
        }
        protocolClient?.onEventWithArray(this, shortArrayOf(Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT)) {
            if (it is BlueprintDataStreamsResponse) {
                // Blueprint responses are matched on template id; the state uses product id 0
                // because no product applies in this mode.
                if (it.templateId == templateId.value) {
                    val datastreams = it.objectBody
                    if (datastreams == null) {
                        uiState.value = Error(0, it.errorMessage)
                    } else {
                        if (datastreams.isEmpty()) {
                            // Create flag is false for an empty blueprint list.
                            uiState.value = Empty(0, false, true)
                        } else {
                            dataStreams.value = datastreams.map { ds -> DataStream.copy(ds) }.toMutableList()
                            updateStreamState(datastreams, 0)
                        }
                    }
                }
            }
        }
        // After a successful create the list is reloaded so the new stream appears.
        protocolClient?.onEventWithArray(this, shortArrayOf(Action.CREATE_PRODUCT_DATASTREAM)) {
            if (it is DataStreamResponse && it.isSuccess) {
                requestDataStreams()
            }
        }
        // No response type check here; any successful delete event triggers a reload.
        protocolClient?.onEventWithArray(this, shortArrayOf(Action.DELETE_PRODUCT_DATASTREAM)) {
            if (it.isSuccess) {
                requestDataStreams()
            }
        }
    }

    fun selectDataStreams(
        productId: Int,
        dataTypes: Array<DataType>,
        selectedId: Int? = null,
        hiddenIds: IntArray? = null,
        isEditable: Boolean = false,
        templateId: Long? = null
    ) {
        this.types.value = dataTypes.toMutableList()
        this.hiddenIds.value = hiddenIds
        allowEdit.value = isEditable
        this.templateId.value = templateId
        this.selectedId.value = selectedId
        this.productId.value = productId
        // The cache is used only outside edit mode and only when the current state already belongs
        // to this product. It applies the new hidden ids and types to the cached full list, and on
        // a non-empty result it returns without asking the server.
        if (!isEditable && uiState.value?.productId == productId) {
            val fetchedDs = dataStreams.value
                ?.filter { hiddenIds == null || hiddenIds.isEmpty() || !hiddenIds.contains(it.id) }
                ?.filter { it.valueType?.type?.let { t -> dataTypes.contains(t) } == true }
                ?.map { DataStream.copy(it) }
                ?.sortedBy { it.pinSortKey() }
                ?.toTypedArray()

            if (fetchedDs != null && fetchedDs.isNotEmpty()) {
                filteredDataStreams.value =
                    fetchedDs.toMutableList()
                // The clear action is offered only when a positive selected id was given; for
                // example, null or 0 gives false.
                uiState.value = Available(productId, fetchedDs, true, (this.selectedId.value ?: 0) > 0)
                return
            }
        }

        // Repository data, when present, is shown at once, but a server request is still sent and
        // its response replaces this state.
        val fetchedDs = productRepository?.getDataStreamsByProduct(productId)
        if (fetchedDs.isNullOrEmpty()) {
            uiState.value = Loading(productId)
            requestDataStreams()
        } else {
            dataStreams.value = fetchedDs.map { DataStream.copy(it) }.toMutableList()
            updateStreamState(fetchedDs, productId)
            requestDataStreams()
        }
    }

    fun refreshDataStreams() {
        requestDataStreams()
    }

    fun searchDataStreams(query: String) {
        // Queries shorter than three characters restore the unsearched list; for example, "te"
        // shows everything, while "tem" filters.
        if (query.length < 3) {
            refreshState()
            return
        }

        val state = uiState.value
        // Searching only applies while a list is shown; in the Loading, Empty and Error states the
        // query is ignored.
        if (!(state is Available || state is Searched)) {
            return
        }

        val filter = filteredDataStreams.value

        // The search runs over filteredDataStreams, so hidden or unsupported streams can never
        // appear in results.
        uiState.value = if (filter.isNullOrEmpty()) {
            Searched(uiState.value?.productId ?: 0, emptyArray())
        } else {
            val filteredList = filter
                .filter { ds -> ds.matchesQuery(query) }
                .sortedBy { ds -> ds.pinSortKey() }
                .toTypedArray()
            Searched(uiState.value?.productId ?: 0, filteredList)
        }
    }

    fun refreshState() {
        val result = filteredDataStreams.value
        uiState.value = if (result.isNullOrEmpty()) {
            val ds = dataStreams.value ?: emptyList()
            val l = limit.value ?: 0
            // In edit mode the create flag is always false. Otherwise it compares the full stream
            // count with the limit; a missing limit counts as 0, which means unlimited. For
            // example, limit 5 with 3 streams gives true, and with 5 streams gives false.
            Empty(uiState.value?.productId ?: 0, allowEdit.value != true && (l <= 0 || ds.size < l), allowEdit.value == true)
        } else {
            Available(uiState.value?.productId ?: 0, result.toTypedArray(), allowEdit.value == false, (selectedId.value ?: 0) > 0)
        }
    }

    /**
     * Only the displayed state changes; dataStreams and filteredDataStreams keep the stream, so a
     * later refreshState or search shows it again.
     */
    fun removeDataStream(dataStream: DataStream) {
        val state = uiState.value
        if (state is Available) {
            val arr = state.list
            uiState.value = Available(
                state.productId,
                arr.filter { it.id != dataStream.id }.toTypedArray(),
                state.createSupported,
                state.clearSupported,
            )
        }
    }

    /**
     * Looks only in an Available list; it returns null while searching, loading or empty.
     */
    fun findDataStreamById(id: Int): DataStream? {
        val state = uiState.value
        return if (state is Available) {
            state.list.find { it.id == id }
        } else {
            null
        }
    }

    /**
     * Matches both pin type and pin index, and like findDataStreamById it finds nothing unless the
     * state is Available.
     */
    fun findDataStreamByPin(pinType: PinType, pin: Int): DataStream? {
        val state = uiState.value
        return if (state is Available) {
            state.list.find { ds -> ds.pinType == pinType && ds.pinIndex == pin }
        } else {
            null
        }
    }

    fun getDataStreamsLiveData(): LiveData<MutableList<DataStream>> {
        return dataStreams
    }

    fun getUiStateLiveData(): LiveData<DataStreamListState> {
        return uiState
    }

    /**
     * Edit mode asks for the template's blueprint streams and silently skips a null template id.
     * Product mode skips a null or 0 product id, so calls made before selectDataStreams send
     * nothing.
     */
    private fun requestDataStreams() {
        if (allowEdit.value == true) {
            protocolClient?.onServerAction(GetBlueprintDataStreamsAction(templateId.value ?: return))
        } else {
            val productId = productId.value ?: return
            if (productId == 0) return
            protocolClient?.onServerAction(GetProductDataStreamsAction(productId))
        }
    }

    private fun updateStreamState(
        datastreams: Array<DataStream>,
        productId: Int,
    ) {
        // With no requested types, the default virtual types decide which value types are kept.
        val supportedTypes = types.value?.toTypedArray() ?: DataStream.DEFAULT_VIRTUAL_DS_TYPES
        val hidden = hiddenIds.value

        val ftds = datastreams.filter {
            (hidden == null || hidden.isEmpty() || !hidden.contains(it.id)) &&
                    it.valueType?.type?.let { t -> supportedTypes.contains(t) } == true
        }.map { DataStream.copy(it) }.sortedBy { it.pinSortKey() }.toTypedArray()

        filteredDataStreams.value = ftds.toMutableList()
        uiState.value = if (ftds.isNullOrEmpty()) {
            // The limit is checked against the unfiltered count, so hidden or unsupported streams
            // still use up the quota. For example, with limit 10 and 10 streams all hidden, the
            // result is Empty with create false.
            Empty(productId, allowEdit.value != true && ((limit.value ?: -1) <= 0 || datastreams.size < limit.value!!), allowEdit.value == true)
        } else {
            Available(productId, ftds, allowEdit.value != true, (selectedId.value ?: 0) > 0)
        }
    }

    /**
     * After passing this to onEvent, the client and repositories are dropped, so any later
     * requestDataStreams call sends nothing.
     */
    override fun onCleared() {
        super.onCleared()
        protocolClient?.onEvent(this)
        protocolClient = null
        productRepository = null
        accountRepository = null
        dashboardRepository = null
    }

    /**
     * Keys name the SavedStateHandle entries; renaming one loses that value on restore. The sort
     * key puts pin type first: ordinal 1 with index 5 gives 10005, which sorts after ordinal 0
     * with index 20, which gives 20.
     */
    companion object {
        private const val KEY_STATE = "state"
        private const val KEY_DATA_STREAMS = "dataStreams"
        private const val KEY_SELECTED_ID = "selectedId"
        private const val KEY_TYPES = "types"
        private const val KEY_HIDDEN_IDS = "hdeIds"
        private const val KEY_FILTERED_DATA_STREAMS = "dataStreamsFilter"
        private const val KEY_ALLOW_EDIT = "allowEdit"
        private const val KEY_TEMPLATE_ID = "tmplId"
        private const val KEY_PRODUCT_ID = "productId"
        private const val KEY_LIMIT = "limit"

        // Case-insensitive match of the query against alias or label
        private fun DataStream.matchesQuery(query: String): Boolean =
            alias?.contains(query, ignoreCase = true) == true || label?.contains(query, ignoreCase = true) == true

        // Orders data streams by pin type first, then by pin index
        private fun DataStream.pinSortKey(): Int = (pinType?.ordinal ?: 0) * 10000 + pinIndex
    }
}

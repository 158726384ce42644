/*
 * Holds one product data stream while it is being created or edited, keeping both the working copy
 * and the last loaded copy in saved state. openStream or openNewStream load the stream, fill the
 * product's other streams from the repository cache and ask the server for a fresh list. That list
 * drives the labels, aliases and pin indexes used to reject duplicates. Creating goes through
 * refreshDeviceStreams, whose list response picks a free id and calls sendCreate; editing goes
 * through sendEdit. Server results arrive through handlers registered in init and are reported as
 * one-shot state and snack values, and onCleared hands this view model to protocol.onEvent and
 * drops both references.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.organization.product.CreateProductDataStreamAction
import cc.zenbefen.client.protocol.action.organization.product.EditProductDataStreamAction
import cc.zenbefen.client.protocol.action.organization.product.GetProductDataStreamsAction
import cc.zenbefen.client.protocol.response.organization.product.DataStreamResponse
import cc.zenbefen.client.protocol.response.organization.product.ProductDataStreamsResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.datastream.AutomationType
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.repository.ProductRepository
import app.protocol.ServerEventListener
import app.templates.ActionState
import app.resources5.ResourceIds
import validation.validateDataStream

class DataStreamConstructorViewModel(
    stateHandle: SavedStateHandle,
    productRepository: ProductRepository?,
    protocol: ServerEventListener?
) : ViewModel() {
    private var productRepository: ProductRepository? = productRepository
    private var protocol: ServerEventListener? = protocol

    /**
     * The stream as last loaded or returned by the server; sendEdit compares the working copy
     * against it, and the update and edit handlers match responses by its id.
     */
    private val originalStream = stateHandle.getLiveData<DataStream>("dsOrig")
    private val stream = stateHandle.getLiveData<DataStream>("ds")
    /**
     * Falls back to DEFAULT_VIRTUAL_DS_TYPES until openNewStream replaces it.
     */
    private val types = stateHandle.getLiveData<Array<DataType>>("types", DataStream.DEFAULT_VIRTUAL_DS_TYPES)
    private val dataStreams = stateHandle.getLiveData("dataStreams", ArrayList<DataStream>(0))
    /**
     * These three are derived from dataStreams and not saved, so they are only refilled when
     * dataStreams emits again.
     */
    private val labels = MutableLiveData<Array<String>>()
    private val aliases = MutableLiveData<Array<String>>()
    private val pinIndexes = MutableLiveData<IntArray>()
    private val productId = stateHandle.getLiveData<Int>("productId")
    private val automationEnabled = stateHandle.getLiveData<Boolean>("automationEnabled")

    // Set when a create was requested and the product's data streams are being fetched first
    private var awaitingNewId = false

    private val snackMessage = MutableLiveData<SnackMessage>(SnackMessage.None)
    private val state = MutableLiveData<ActionState>(ActionState.None)

    /**
     * The value is set synchronously so current observers see it, then None is posted so the state
     * is not replayed later.
     */
    private fun emitState(state: ActionState) {
        this@DataStreamConstructorViewModel.state.value = state
        this@DataStreamConstructorViewModel.state.postValue(ActionState.None)
    }

    private fun emitSnack(message: SnackMessage) {
        this@DataStreamConstructorViewModel.snackMessage.value = message
        this@DataStreamConstructorViewModel.snackMessage.postValue(SnackMessage.None)
    }

    // Set once an edit was accepted by the server; further edits are not sent
    private var saved = false

    init {
        // Streams with the edited stream's id are dropped so its own label and alias are not
        // counted as duplicates, e.g. ids 1, 3, 5 with the stream at id 3 leave 1 and 5. Labels
        // skip null or empty values, aliases use every remaining stream, and pin indexes use only
        // VIRTUAL pins.
        dataStreams.observeForever {
            val newId = stream.value?.id ?: 0
            val filteredDSs = it.filter { item -> item.id != newId }
            val nullTerminatedLabels = filteredDSs.filter { item -> !item.label.isNullOrEmpty() }
            labels.value = nullTerminatedLabels.map { item -> item.label!! }.toTypedArray()
            aliases.value = filteredDSs.map { item -> item.alias }.toTypedArray()
            pinIndexes.value = filteredDSs.filter {
                item -> item.pinType == PinType.VIRTUAL
            }.map { ds -> ds.pinIndex }.toIntArray()
        }

        // Create result: on success both fields get separate copies, so later edits to stream do
        // not change originalStream. Unlike the other handlers, this one does not compare ids
        // before acting.
        protocol?.onEventWithArray(
            this,
            shortArrayOf(SERVER_GET_NEW_DATA_STREAM_RESPONSE)
        ) { response: ServerResponse ->
            if (response is DataStreamResponse) {
                if (response.isSuccess) {
                    response.objectBody?.let { result ->
                        originalStream.value = DataStream.copy(result)
                        stream.value = DataStream.copy(result)
                        emitState(ActionState.Created)
                    }
                } else {
                    emitSnack(
                        SnackMessage.Alert(
                            titleResId = ResourceIds.dataStreamCreateError,
                            text = response.errorMessage
                        )
                    )
                }
            }
        }

        // Update pushes only apply to the open product and stream id; both copies are replaced
        // without emitting any state.
        protocol?.onEventWithArray(
            this,
            shortArrayOf(SERVER_GET_DATA_STREAM_UPDATE_RESPONSE)
        ) { response: ServerResponse ->
            if (response is DataStreamResponse &&
                response.targetId == productId.value && response.dataStreamId == originalStream.value?.id) {
                response.objectBody?.let { result ->
                    originalStream.value = DataStream.copy(result)
                    stream.value = DataStream.copy(result)
                }
            }
        }

        // On success the state is emitted and saved is set, after which sendEdit returns early.
        protocol?.onEventWithArray(
            this,
            shortArrayOf(SERVER_GET_DATA_STREAM_EDIT_RESPONSE)
        ) { response: ServerResponse ->
            if (response is DataStreamResponse) {
                if (response.targetId == productId.value && response.dataStreamId == originalStream.value?.id) {
                    if (response.isSuccess) {
                        emitState(ActionState.Deleted)
                        saved = true
                    } else {
                        emitSnack(
                            SnackMessage.Alert(
                                titleResId = ResourceIds.dataStreamEditError,
                                text = response.errorMessage
                            )
                        )
                    }
                }
            }
        }

        protocol?.onEventWithArray(
            this,
            shortArrayOf(SERVER_GET_PRODUCT_DATA_STREAMS_RESPONSE)
        ) { response: ServerResponse ->
            if (response is ProductDataStreamsResponse) {
                if (response.productId == productId.value) {
                    val objectBody = response.objectBody
                    // A null or empty body gives an empty list; otherwise each stream is copied.
                    dataStreams.value = if (objectBody.isNullOrEmpty()) {
                        ArrayList<DataStream>(0)
                    } else {
                        objectBody.mapTo(ArrayList<DataStream>(objectBody.size)) { ds -> DataStream.copy(ds) }
                    }
                    // The flag is cleared first so later list responses do not trigger a second
                    // create. If the current id is already used, the new id is the largest id plus
                    // one, e.g. ids 1, 4, 7 with the current id 4 gives 8.
                    if (awaitingNewId) {
                        awaitingNewId = false
                        val current = stream.value
                        val existing = objectBody?.firstOrNull {
                                dataStream -> dataStream.id == stream.value?.id
                        }
                        //The id is taken, so use one above the largest id within the product
                        if (existing != null && current != null) {
                            current.id = (objectBody?.maxOf { dataStream -> dataStream.id } ?: 0) + 1
                        }
                        sendCreate()
                    }
                }
            }
        }
    }

    /**
     * The flags are cleared only when automationEnabled is false, not when it is null; a missing
     * product id is sent as 0.
     */
    private fun sendCreate() {
        stream.value?.let {
            if (automationEnabled.value == false) {
                it.isForConditions = false
                it.isForActions = false
            }
            protocol?.onServerAction(CreateProductDataStreamAction(productId.value ?: 0, it))
        }
    }

    fun getAliases(): LiveData<Array<String>> = aliases
    fun getLabels(): LiveData<Array<String>> = labels
    fun getPinIndexes(): LiveData<IntArray> = pinIndexes

    /**
     * automationEnabled starts true if either flag is set. An empty cache result leaves the saved
     * list untouched, and the server request refreshes it in either case.
     */
    fun openStream(productId: Int, dataStream: DataStream) {
        this.productId.value = productId
        originalStream.value = DataStream.copy(dataStream)
        this.stream.value = DataStream.copy(dataStream)
        automationEnabled.value = dataStream.isForActions || dataStream.isForConditions
        productRepository?.getDataStreamsByProduct(productId)?.also { items ->
            if (items.isNotEmpty()) {
                dataStreams.value = ArrayList(items.asList())
            }
        }
        protocol?.onServerAction(GetProductDataStreamsAction(productId))
    }

    /**
     * New streams start with automation off and with the caller's type list.
     */
    fun openNewStream(productId: Int, dataStream: DataStream, dataTypes: Array<DataType>) {
        this.productId.value = productId
        originalStream.value = DataStream.copy(dataStream)
        this.stream.value = DataStream.copy(dataStream)
        this.types.value = dataTypes
        automationEnabled.value = false
        productRepository?.getDataStreamsByProduct(productId)?.also { items ->
            if (items.isNotEmpty()) {
                dataStreams.value = ArrayList(items.asList())
            }
        }
        protocol?.onServerAction(GetProductDataStreamsAction(productId))
    }

    /**
     * Returns false when there is no stream, validation fails or the label or alias is already
     * used by another stream. It returns true once the list request is sent, and the create
     * follows in the list handler.
     */
    fun refreshDeviceStreams(): Boolean {
        stream.value?.let {
            if (!validateDataStream(it)) return false
            if (labels.value?.contains(it.label) == true) return false
            if (aliases.value?.contains(it.alias) == true) return false
            awaitingNewId = true
            protocol?.onServerAction(
                GetProductDataStreamsAction(productId.value ?: 0)
            ) //Have to fetch Data streams first
            return true
        }
        return false
    }

    /**
     * Uses the same checks as refreshDeviceStreams but fails silently. It sends only when the
     * automation toggle differs from the original's flags or the stream differs from the original
     * by equality. When automation is not on, the flags are cleared on the working copy itself
     * before sending.
     */
    fun sendEdit() {
        if (saved) return

        stream.value?.let {
            if (!validateDataStream(it)) return
            if (labels.value?.contains(it.label) == true) return
            if (aliases.value?.contains(it.alias) == true) return
            originalStream.value?.let { orig ->
                val origAutomationEnabled =
                    orig.isForActions || orig.isForConditions
                if (origAutomationEnabled != (automationEnabled.value ?: false) || it != orig) {
                    if (automationEnabled.value != true /*value is a bool obj*/) {
                        it.isForConditions = false
                        it.isForActions = false
                    }
                    protocol?.onServerAction(EditProductDataStreamAction(productId.value ?: 0, it))
                }
            }
        }
    }

    /**
     * The callback changes the stream in place and returns true to have the same instance set
     * again, which notifies observers; returning false leaves observers unnotified.
     */
    fun updateStream(function: (DataStream) -> Boolean) {
        stream.value?.let {
            if (function(it)) {
                stream.value = it
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        protocol?.onEvent(this)
        protocol = null
        productRepository = null
    }

    fun getState(): LiveData<ActionState> {
        return state
    }

    fun getStream(): LiveData<DataStream> {
        return stream
    }

    fun getTypes(): LiveData<Array<DataType>> {
        return types
    }

    /**
     * Returned as mutable so the UI can switch it directly; sendCreate and sendEdit read it when
     * sending.
     */
    fun getAutomationEnabled(): MutableLiveData<Boolean> {
        return automationEnabled
    }

    fun getSnackMessage(): LiveData<SnackMessage> {
        return snackMessage
    }

    /**
     * Event codes registered with the protocol in init.
     */
    companion object {

        private const val SERVER_GET_NEW_DATA_STREAM_RESPONSE: Short = 230
        private const val SERVER_GET_DATA_STREAM_UPDATE_RESPONSE: Short = 229
        private const val SERVER_GET_PRODUCT_DATA_STREAMS_RESPONSE: Short = 227
        private const val SERVER_GET_DATA_STREAM_EDIT_RESPONSE: Short = 228
    }

    /**
     * Offers automation types by value type. For integer streams, POWER_SWITCH is left out when
     * any other stream in the product already uses it; a stream with its own id still counts as
     * free. Any other or null value type gets only SENSOR.
     */
    fun getAutomationTypes(): Array<AutomationType> {
        return when (getStream().value?.valueType) {
            is IntValueType -> {
                val isPowerSwitchAlreadySet = dataStreams.value?.any {
                    it.automationType == AutomationType.POWER_SWITCH && it.id != stream.value?.id
                } == true
                if(!isPowerSwitchAlreadySet) {
                    arrayOf(
                        AutomationType.SENSOR,
                        AutomationType.POWER_SWITCH,
                        AutomationType.SWITCH,
                        AutomationType.RANGE
                    )
                } else {
                    arrayOf(AutomationType.SENSOR, AutomationType.SWITCH, AutomationType.RANGE)
                }
            }
            is DoubleValueType -> {
                arrayOf(AutomationType.SENSOR, AutomationType.RANGE)
            }
            is StringValueType -> {
                arrayOf(AutomationType.SENSOR, AutomationType.COLOR)
            }
            is EnumValueType -> {
                arrayOf(AutomationType.ENUM)
            }
            else -> {
                arrayOf(AutomationType.SENSOR)
            }
        }
    }
}

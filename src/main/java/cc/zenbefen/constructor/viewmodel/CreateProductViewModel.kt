/*
 * Backs a create-product screen: the entered name is kept in saved state, createProduct builds a
 * product from the catalog and sends a create action through the protocol client, and the server's
 * reply comes back through the listener registered in init. Replies drive three LiveData streams.
 * Loading moves from Editing to Creating, then to Created or back to Editing, while status and
 * snackMessage carry one-shot events. setName must be called before createProduct, since a missing
 * name makes it return false.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.factory.ProductCatalog
import app.protocol.ServerEventListener
import app.templates.ActionState
import app.templates.ProjectState
import app.device.state.FeatureLimitHelper
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.organization.product.CreateProductAction
import cc.zenbefen.client.protocol.response.organization.product.ProductResponse
import cc.zenbefen.model.additional.DataStreamListLimit
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.organization.Product
import cc.zenbefen.model.repository.AccountRepository

class CreateProductViewModel(
    stateHandle: SavedStateHandle,
    private var accountRepository: AccountRepository?,
    private var protocolClient: ServerEventListener?,
    private val productFactory: ProductCatalog,
    private val featureLimitHelper: FeatureLimitHelper
) : ViewModel() {

    companion object

    /**
     * Stored in the SavedStateHandle under "name", so the typed name survives recreation of the
     * screen's process.
     */
    private val name: MutableLiveData<String> = stateHandle.getLiveData("name")

    private val _snackMessage: MutableLiveData<SnackMessage> = MutableLiveData(SnackMessage.None)
    val snackMessage: LiveData<SnackMessage> get() = _snackMessage

    private val _status: MutableLiveData<ActionState> = MutableLiveData(ActionState.None)
    val status: LiveData<ActionState> get() = _status

    private val _loading: MutableLiveData<ProjectState> =
        MutableLiveData(ProjectState.Editing)
    val loading: LiveData<ProjectState> get() = _loading

    /**
     * Set only when a server reply carries a product body, and null until then.
     */
    var product: Product? = null
        private set

    init {
        // Receives responses for CREATE_PRODUCT only; responses of any type other than
        // ProductResponse are ignored.
        protocolClient?.onEventWithArray(this, shortArrayOf(Action.CREATE_PRODUCT)) { serverEvent: ServerResponse ->
            if (serverEvent is ProductResponse) {
                val product = serverEvent.objectBody
                if (product != null) {
                    this.product = product
                    _loading.value = ProjectState.Created
                    postStatus(ActionState.Created)
                } else {
                    // Returning to Editing lets the user change the name and try again.
                    _loading.value = ProjectState.Editing
                    // 21: the plan's product limit has been reached
                    if (serverEvent.code == ServerResponse.PLAN_LIMIT) {
                        postStatus(ActionState.PlanLimit)
                    } else {
                        postSnackMessage(SnackMessage.Alert(text = serverEvent.errorMessage))
                    }
                }
            }
        }
    }

    /**
     * Setting the value synchronously delivers it to current observers, then posting None resets
     * it so it is not redelivered later; setValue requires the main thread.
     */
    private fun postStatus(status: ActionState) {
        _status.value = status
        _status.postValue(ActionState.None)
    }

    private fun postSnackMessage(message: SnackMessage) {
        _snackMessage.value = message
        _snackMessage.postValue(SnackMessage.None)
    }

    override fun onCleared() {
        super.onCleared()
        protocolClient?.onEvent(this)
        protocolClient = null
        accountRepository = null
    }

    /**
     * The result says whether an action was sent, not whether creation succeeded. For example,
     * setName(" a ") stores "a", whose length of 1 returns false.
     */
    fun createProduct(): Boolean {
        val name = name.value ?: return false

        if (name.length < 2) {
            return false
        }

        val plan: Plan? = accountRepository?.organization?.plan
        // -1 when the limit helper is unavailable, otherwise the plan's data stream maximum.
        val inUseCount = if (featureLimitHelper.isAvailable()) {
            (featureLimitHelper.limitFor(plan, Feature.DATA_STREAM_LIST)
                    as DataStreamListLimit).dataStreamMaxCount
        } else {
            -1
        }

        val product = productFactory.findProduct(name, inUseCount)
        _loading.value = ProjectState.Creating
        // The organization id falls back to 0 when there is no repository or no selected id.
        protocolClient?.onServerAction(
            CreateProductAction(
                accountRepository?.getSelectedOrganizationId() ?: 0,
                product
            )
        )
        return true
    }

    fun setName(name: String) {
        // Trimming keeps surrounding whitespace out of the length check in createProduct.
        this.name.value = name.trim()
    }
}

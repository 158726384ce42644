/*
 * Holds three saved-state copies of one group template: the last server version, a working copy
 * that the user edits, and a preview clone that observers see. initTemplates has to run first,
 * because the server handlers and commitTemplate all return early while the original copy is null.
 * Tile, edit and delete events from the protocol client are matched by template id and refresh the
 * copies. Edits change the working copy in place, and commitTemplate sends it only when it differs
 * from the original. Status and snack values are one-shot events that fall back to None.
 */
package cc.zenbefen.constructor.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.factory.GroupTemplateFactory
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import app.templates.ActionState
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.widget.weltera.EditGroupTemplateAction
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.client.protocol.response.widget.GroupTemplateResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate

class GroupTemplateConstructorViewModel(
    stateHandle: SavedStateHandle,
    private val templateFactory: GroupTemplateFactory,
    private var protocolClient: ServerEventListener?
) : ViewModel() {

    /**
     * Set only after a successful delete, so commitTemplate sends no edit for a template that is
     * already gone.
     */
    private var saved = false

    private val originalTemplate = stateHandle.getLiveData<GroupTemplate>("tmplOrig")
    private val template = stateHandle.getLiveData<GroupTemplate>("tmpl")
    private val templatePreview = stateHandle.getLiveData<GroupTemplate>("tmplPreview")
    private val snackMessage = MutableLiveData<SnackMessage>(SnackMessage.None)
    private val status = MutableLiveData<ActionState>(ActionState.None)

    val templateStatus: LiveData<GroupTemplate> get() = templatePreview
    val statusState: LiveData<ActionState> get() = status
    val message: LiveData<SnackMessage> get() = snackMessage
    val currentTemplate: LiveData<GroupTemplate> get() = template

    init {
        // keeps the templates in sync with device tiles updates
        protocolClient?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) {
            if (it.isSuccess && it is WelteRaResponse) {
                // Without an initialised original copy there is no id to match against, so the
                // event is ignored.
                val originalTemplate = originalTemplate.value ?: return@onEventWithArray
                val id = originalTemplate.id

                val welteRa = it.objectBody ?: return@onEventWithArray
                val groupTemplate = welteRa.getGroupTemplateById(id) ?: return@onEventWithArray
                // The original copy always follows the server, which keeps commitTemplate
                // comparing against the latest version.
                this.originalTemplate.value = GroupTemplate.clone(groupTemplate)

                val template = template.value
                // Local edits survive a tile refresh when the modes match. If the server changed
                // the mode, or there is no working copy, the working and preview copies are
                // replaced.
                if (template != null && template.mode == groupTemplate.mode) {
                    return@onEventWithArray
                }

                this.template.value = GroupTemplate.clone(groupTemplate)
                this.templatePreview.value = GroupTemplate.clone(groupTemplate)
            }
        }
        protocolClient?.onEventWithArray(this, shortArrayOf(Action.EDIT_GROUP_TEMPLATE)) {
            if (it is GroupTemplateResponse) {
                //no matter the status, update all the data if the template id is the same
                val originalTemplate = originalTemplate.value ?: return@onEventWithArray
                // Responses for other template ids are dropped.
                if (it.templateId != originalTemplate.id) return@onEventWithArray

                // Success and failure are treated alike here. If the response carries a template
                // body, all three copies take it, which also discards unsaved local edits.
                val groupTemplate = it.objectBody ?: return@onEventWithArray
                this.originalTemplate.value = GroupTemplate.clone(groupTemplate)
                this.template.value = GroupTemplate.clone(groupTemplate)
                this.templatePreview.value = GroupTemplate.clone(groupTemplate)
            }
        }
        protocolClient?.onEventWithArray(this, shortArrayOf(Action.DELETE_GROUP_TEMPLATE)) {
            if (it is GroupTemplateResponse) {
                val originalTemplate = originalTemplate.value ?: return@onEventWithArray
                if (it.templateId != originalTemplate.id) return@onEventWithArray

                if (it.isSuccess) {
                    postStatus(ActionState.Deleted)
                    saved = true
                } else {
                    postMessage(SnackMessage.Alert(ResourceIds.error_title, text = it.errorMessage))
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After the client is set to null, every later ?.-guarded call on it does nothing.
        protocolClient?.onEvent(this)
        protocolClient = null
    }

    private fun postStatus(state: ActionState) {
        // The value is set at once, and postValue queues the reset to None. Observers get the
        // state once, and a later observer sees None instead of a replay.
        status.value = state
        status.postValue(ActionState.None)
    }

    private fun postMessage(message: SnackMessage) {
        snackMessage.value = message
        snackMessage.postValue(SnackMessage.None)
    }

    /**
     * Builds a fresh template for the given mode but keeps the id, name and columns. The local
     * copies change only when the EDIT_GROUP_TEMPLATE response comes back.
     */
    fun createTemplate(context: Context, groupMode: GroupMode) {
        val template = template.value ?: return
        val templateCreated = templateFactory.createGroupTemplate(context, null, groupMode)
        templateCreated.id = template.id
        templateCreated.name = template.name
        templateCreated.columns = template.columns
        protocolClient?.onServerAction(EditGroupTemplateAction(templateCreated))
    }

    fun initTemplates(template: GroupTemplate) {
        originalTemplate.value = GroupTemplate.clone(template)
        this.template.value = GroupTemplate.clone(template)
        this.templatePreview.value = GroupTemplate.clone(template)
    }

    fun commitTemplate() {
        // Skipped after a delete, or while either copy is still null.
        if (saved) return
        val originalTemplate = originalTemplate.value ?: return
        val template = template.value ?: return
        // This uses GroupTemplate equality, so an unchanged working copy sends nothing.
        if (template != originalTemplate) {
            protocolClient?.onServerAction(EditGroupTemplateAction(template))
        }
    }

    /**
     * updateFunction changes the working copy in place and returns true if it altered anything.
     * Setting the same instance again notifies observers of currentTemplate. When the working
     * copy's mode differs from groupMode, nothing happens.
     */
    fun updateTemplateForMode(groupMode: GroupMode, updateFunction: (GroupTemplate) -> Boolean) {
        val template = this.template.value
        if (template != null && template.mode == groupMode) {
            if (updateFunction(template)) {
                this.template.value = template
            }
            // The preview gets a new clone even when nothing changed, so its observers are always
            // handed a distinct object.
            this.templatePreview.value = GroupTemplate.clone(template)
        }
    }

    /**
     * Works like updateTemplateForMode, but without the mode check.
     */
    fun updateTemplate(updateFunction: (GroupTemplate) -> Boolean) {
        val template = this.template.value
        if (template != null) {
            if (updateFunction(template)) {
                this.template.value = template
            }
            this.templatePreview.value = GroupTemplate.clone(template)
        }
    }

    companion object

}

/*
 * Creates a group template on the server and, optionally, the widgets inside it, and then reports
 * the outcome of the template creation through the two callbacks. createGroupTemplate assigns the
 * template id, registers a one-time listener for the response, and only then sends the creation
 * action. Widget creation actions follow right away, without waiting for that response. The
 * listener accepts a response only if its template id matches pendingTemplateId. It then resets
 * that id to -1, so a later response with the same id is ignored.
 */
package app.talnolix

import app.factory.GroupTemplateFactory
import app.permission2.getDashboardRepository
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.CreateGroupWidgetAction
import cc.zenbefen.client.protocol.action.widget.weltera.CreateGroupTemplateAction
import cc.zenbefen.client.protocol.response.widget.GroupTemplateResponse
import cc.zenbefen.core.activity.BiometricPushActivity
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.utils.IdGenerator

class GroupTemplateCreator(
    private val activity: BiometricPushActivity,
    private val groupTemplateFactory: GroupTemplateFactory,
    private val onGroupTemplateCreated: (templateId: Long) -> Unit,
    private val onGroupTemplateCreationError: (message: String?) -> Unit
) {

    /**
     * Holds -1 when no creation is awaiting a response; each call overwrites it, so only the most
     * recent template is matched.
     */
    var pendingTemplateId: Long = -1L

    private var pendingIndex: Int = -1

    /**
     * The lazy value keeps a single lambda instance that every registration reuses.
     */
    private val responseHandler: (ServerResponse) -> Unit by lazy {
        { response ->
            if (response is GroupTemplateResponse) {
                // 154 is the action id of the create-group-template request
                if (response.actionId.toInt() == 154
                    && response.templateId == pendingTemplateId
                ) {
                    if (response.isSuccess) {
                        onGroupTemplateCreated(pendingTemplateId)
                    } else {
                        onGroupTemplateCreationError(response.errorMessage)
                    }
                    pendingTemplateId = -1L
                }
            }
        }
    }

    fun createGroupTemplate(groupMode: GroupMode, widgetList: WidgetList? = null) {
        // Without welteRa the call returns silently and neither callback fires.
        val welteRa = activity.getDashboardRepository().welteRa ?: return
        val groupTemplate = groupTemplateFactory.createGroupTemplate(activity, welteRa, groupMode)

        pendingTemplateId = welteRa.nextGroupTemplateId.toLong()
        groupTemplate.id = pendingTemplateId

        // Registered before sending so the response cannot arrive before anyone is listening.
        activity.addOnceActionResponseListener(
            154.toShort(),
            responseHandler
        )
        activity.sendAction(CreateGroupTemplateAction(groupTemplate))

        if (widgetList != null) {
            // ids already handed out in this batch, so each widget gets a distinct one
            var list = IntArray(0)
            for (index in 0 until widgetList.size()) {
                val widget = widgetList.valueAt(index)
                // Passing the ids already assigned lets the generator skip them, because welteRa
                // does not yet know about widgets that are still in flight.
                val widgetId = IdGenerator.generateNextWidgetId(welteRa,list)
                list = list + widgetId
                widget.id = widgetId
                // Uses the template's new id, so each widget is attached to the template sent
                // above.
                activity.sendAction(CreateGroupWidgetAction(groupTemplate.id, widget))
            }
        }

    }

}

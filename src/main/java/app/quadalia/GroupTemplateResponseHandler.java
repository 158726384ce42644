/*
 * Updates the locally cached template tree when a group template response succeeds. An edit
 * replaces or adds the template, and a create adds a clone of it. A successful response with no
 * template body makes the handler fetch the whole tree again. Failed responses and responses of
 * other types pass through unchanged, and the before-transport step is left to the shared
 * interceptor defaults.
 */
package app.quadalia;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction;
import cc.zenbefen.client.protocol.response.widget.GroupTemplateResponse;
import cc.zenbefen.model.core.permissions.Permission;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.service.ZenbefenService;

public class GroupTemplateResponseHandler implements TransportInterceptor {

    @Override
    public boolean onBeforeTransport(ServerAction action, ZenbefenService service) {
        return InterceptorDefaults.onBeforeTransport(this, action, service);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        // Failures return at once, so a rejected request never changes local state.
        if (!serverResponse.isSuccess()) {
            return serverResponse;
        }

        if (serverResponse instanceof GroupTemplateResponse) {
            final GroupTemplate newGroupTemplate = ((GroupTemplateResponse) serverResponse).getObjectBody();
            // A successful reply without a body gives nothing to merge, so the whole tree is
            // requested again, with the account's MANAGE_BLUEPRINTS permission passed as the
            // second argument.
            if (newGroupTemplate == null) {
                GetWelteRaAction action = new GetWelteRaAction(true, service.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS));
                service.sendAction(action);
            } else {
                WelteRa welteRa = service.dashboardRepository.getWelteRaWithWidgets();
                // If no tree is cached there is nothing to update, and action ids other than edit
                // and create also leave the tree untouched.
                if (welteRa != null) {
                    if (serverResponse.getActionId() == Action.EDIT_GROUP_TEMPLATE) {
                        welteRa.updateOrAddGroupTemplate(newGroupTemplate);
                    } else if (serverResponse.getActionId() == Action.CREATE_GROUP_TEMPLATE) {
                        // Unlike the edit path, which stores the response's template object, a
                        // create stores the result of GroupTemplate.clone.
                        welteRa.addGroupTemplate(GroupTemplate.clone(newGroupTemplate));
                    }
                }
            }
        }

        return serverResponse;
    }

}

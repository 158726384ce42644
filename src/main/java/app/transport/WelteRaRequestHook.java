/*
 * Leaves outgoing actions to the interface default. After any response with code 200, it sends a
 * GetWelteRaAction through the service before returning the response unchanged.
 */
package app.transport;


import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction;
import cc.zenbefen.model.core.permissions.Permission;
import cc.zenbefen.service.ZenbefenService;

public class WelteRaRequestHook implements TransportInterceptor {

    /**
     * Defers to the interface's default implementation.
     *
     * @param serverAction    action to be sent
     * @param dependencyGraph the parent service
     */
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService dependencyGraph) {
        return TransportInterceptor.super.onBeforeTransport(serverAction, dependencyGraph);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService zenbefenService) {
        if (serverResponse.getCode() == 200) {
            // The second action argument records whether the current account holds
            // MANAGE_BLUEPRINTS, checked anew on each successful response; other codes send
            // nothing.
            var hasManageBlueprint = zenbefenService.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS);
            zenbefenService.sendAction(new GetWelteRaAction(true, hasManageBlueprint));
        }
        return serverResponse;
    }
}

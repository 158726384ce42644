/*
 * On a successful tile template deletion response, removes the template from both cached WelteRa
 * copies and lowers the organization's template count by one. Copies that are not loaded are
 * skipped. Only a missing organization triggers a server request, which fetches the organization
 * instead of adjusting a count. Other responses pass through untouched, and the response itself is
 * always returned.
 */
package app.quadalia;

import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.organization.GetOrganizationAction;
import cc.zenbefen.client.protocol.response.widget.TileTemplateResponse;
import cc.zenbefen.model.core.organization.Organization;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.service.ZenbefenService;

/**
 * TileTemplate deletion response hook.
 */
public class TileTemplateDeletionHook implements TransportInterceptor {
    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService service) {
        return TransportInterceptor.super.onBeforeTransport(serverAction, service);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        if (serverResponse.isSuccess()) {
            if (serverResponse instanceof final TileTemplateResponse tileTemplateResponse) {
                // The template is removed from whichever of the two WelteRa copies is cached.
                // A copy that is not loaded is skipped, with no reload.
                final long templateId = tileTemplateResponse.getTemplateId();
                final WelteRa welteRaWithWidgets = service.dashboardRepository.getWelteRaWithWidgets();
                if (welteRaWithWidgets != null) {
                    welteRaWithWidgets.removeTileTemplate(templateId);
                }
                final WelteRa welteRa = service.dashboardRepository.getWelteRa();
                if (welteRa != null) {
                    welteRa.removeTileTemplate(templateId);
                }

                final Organization organization = service.accountRepository.getOrganization();
                // With no organization cached there is no count to adjust, so the whole
                // organization is requested from the server.
                if (organization == null) {
                    service.sendAction(new GetOrganizationAction());
                } else {
                    // Adjusts the cached count in place, e.g. 5 becomes 4; no lower bound is
                    // applied here.
                    organization.setTemplatesCount(organization.getTemplatesCount() - 1);
                }
            }
        }
        return serverResponse;
    }
}

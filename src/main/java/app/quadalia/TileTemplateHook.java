/*
 * Keeps the two cached WelteRa copies and the organization's template count in step with
 * successful tile template create and edit responses. The response body is merged into each copy
 * that is loaded, and a copy that is missing is requested again through GetWelteRaAction; the
 * widget-bearing copy includes blueprints only when the account may manage them. When the body
 * itself is missing, both copies are requested again. For the plain copy an edit is merged only
 * when the cached template shows no change against the body; otherwise that copy is reloaded.
 * Creates raise the template count, and the response is always returned as received.
 */
package app.quadalia;

import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.organization.GetOrganizationAction;
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction;
import cc.zenbefen.client.protocol.response.widget.TileTemplateResponse;
import cc.zenbefen.model.core.organization.Organization;
import cc.zenbefen.model.core.permissions.Permission;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.service.ZenbefenService;

/**
 * TileTemplate response hook. Updates local WelteRa state and requests a reload where it is missing or stale.
 */
public class TileTemplateHook implements TransportInterceptor {

    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService service) {
        return TransportInterceptor.super.onBeforeTransport(serverAction, service);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        if (serverResponse.isSuccess()) {
            if (serverResponse instanceof final TileTemplateResponse tileTemplateResponse) {
                final TileTemplate tileTemplate = tileTemplateResponse.getObjectBody();
                // A successful reply with no body has nothing to merge. Both the widget-bearing
                // and the plain WelteRa are reloaded; blueprints are included only when the
                // account may manage them.
                if (tileTemplate == null) {
                    service.sendAction(new GetWelteRaAction(true,
                            service.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS)));
                    service.sendAction(new GetWelteRaAction(false, false));
                } else {
                    // The two cached WelteRa copies are patched or reloaded independently. One
                    // may be merged while the other is refetched.
                    WelteRa welteRaWithWidgets = service.dashboardRepository.getWelteRaWithWidgets();
                    // Widget-bearing copy: an edit replaces or inserts the body as received, a
                    // create inserts the result of TileTemplate.clone, and any other action id
                    // leaves the copy as it is.
                    if (welteRaWithWidgets == null) {
                        service.sendAction(new GetWelteRaAction(true,
                                service.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS)));
                    } else {
                        // action 68 updates an existing template, action 67 adds a new one
                        if (serverResponse.getActionId() == Action.EDIT_TILE_TEMPLATE) {
                            welteRaWithWidgets.updateOrAddTileTemplate(tileTemplate);
                        } else if (serverResponse.getActionId() == Action.CREATE_TILE_TEMPLATE) {
                            // The result of TileTemplate.clone is stored rather than the response
                            // body object itself.
                            welteRaWithWidgets.addTileTemplate(TileTemplate.clone(tileTemplate));
                        }
                    }
                    WelteRa welteRa = service.dashboardRepository.getWelteRa();
                    if (welteRa == null) {
                        service.sendAction(new GetWelteRaAction(false, false));
                    } else {
                        if (serverResponse.getActionId() == Action.EDIT_TILE_TEMPLATE) {
                            // Plain copy: the cached template with the same id is looked up. If
                            // there is none, or isChanged reports a difference from the body, the
                            // whole plain WelteRa is fetched again; otherwise the body is merged
                            // in place.
                            final TileTemplate oldTemplate = welteRa.getTemplateById(tileTemplate.getId());
                            if (oldTemplate == null || oldTemplate.isChanged(tileTemplate)) {
                                service.sendAction(new GetWelteRaAction(false, false));
                            } else {
                                welteRa.updateOrAddTileTemplate(tileTemplate);
                            }
                        } else if (serverResponse.getActionId() == Action.CREATE_TILE_TEMPLATE) {
                            welteRa.addTileTemplate(TileTemplate.clone(tileTemplate));
                        }
                    }
                }

                // The count is raised for each successful create, whether the body was merged,
                // reloaded or absent; e.g. 4 becomes 5. When no organization is cached, it is
                // fetched instead.
                if (serverResponse.getActionId() == Action.CREATE_TILE_TEMPLATE) {
                    final Organization organization = service.accountRepository.getOrganization();
                    if (organization == null) {
                        service.sendAction(new GetOrganizationAction());
                    } else {
                        organization.setTemplatesCount(organization.getTemplatesCount() + 1);
                    }
                }
            }
        }
        return serverResponse;
    }
}

/*
 * Handles a successful header response by calling setHeader on the cached blueprint, template or
 * page it names. With no page type the header goes on the tile template itself; otherwise it goes
 * on the page found by page type and page id. Only a template-level change to a non-blueprint
 * removes dashboards, namely the device dashboards of tiles whose template id matches, chosen
 * through TileHeaderSetFilter. A missing cached WelteRa triggers a reload request instead of any
 * change, and the response is returned unchanged on every path.
 */
package app.quadalia;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction;
import cc.zenbefen.client.protocol.response.widget.HeaderResponse;
import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.permissions.Permission;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.Tile;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.core.widget.header.Header;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.service.ZenbefenService;


// Replaces the header of the cached template or page with the one from the server.
public class TileHeaderSetHandler implements TransportInterceptor {
    /**
     * A tile matches only when its template id equals the given id exactly.
     */
    private static boolean compareTileHeaderId(long templateId, Tile tile) {
        return tile.getTemplateId() == templateId;
    }

    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService zenbefenService) {
        return InterceptorDefaults.onBeforeTransport(this, serverAction, zenbefenService);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService zenbefenService) {
        if (serverResponse.isSuccess() && (serverResponse instanceof HeaderResponse)) {
            HeaderResponse headerResponse = (HeaderResponse) serverResponse;
            Header header = headerResponse.getHeader();
            if (header == null) {
                return serverResponse;
            }
            DashboardRepository dashboardRepository = zenbefenService.dashboardRepository;
            WelteRa welteRaWithWidgets = dashboardRepository.getWelteRaWithWidgets();
            if (welteRaWithWidgets == null) {
                // Without the cached WelteRa nothing can be edited, so a reload is requested,
                // flagged with the account's MANAGE_BLUEPRINTS permission.
                zenbefenService.sendAction(new GetWelteRaAction(true, zenbefenService.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS)));
                return serverResponse;
            }
            long templateId = headerResponse.getTemplateId();
            PageType pageType = headerResponse.getPageType();
            // A null page type marks a header for the whole tile template rather than one of its
            // pages.
            if (pageType == null) {
                // Blueprint headers are set without removing any dashboard.
                if (headerResponse.isBlueprint()) {
                    TileTemplate blueprintById = welteRaWithWidgets.getBlueprintById(templateId);
                    if (blueprintById != null) {
                        blueprintById.setHeader(header);
                    }
                } else {
                    TileTemplate templateById = welteRaWithWidgets.getTemplateById(templateId);
                    if (templateById != null) {
                        templateById.setHeader(header);
                    }
                    // Runs even when the template is not cached; with template 12 and tiles of
                    // templates 12, 12 and 4, two device dashboards are removed.
                    for (Tile deviceId : (Tile[]) welteRaWithWidgets.getTiles().stream().filter(new TileHeaderSetFilter(templateId)).toArray(i -> createTileArray(i))) {
                        dashboardRepository.removeDeviceDashboard(deviceId.getDeviceId());
                    }
                }
            } else if (headerResponse.isBlueprint()) {
                TileTemplate blueprintById2 = welteRaWithWidgets.getBlueprintById(templateId);
                if (blueprintById2 != null) {
                    // The page is found by type and id; an unknown pair leaves everything as it
                    // is, and page-level changes remove no dashboards.
                    Page page = blueprintById2.getPage(pageType, headerResponse.getPageId());
                    if (page != null) {
                        page.setHeader(header);
                    }
                }
            } else {
                TileTemplate templateById2 = welteRaWithWidgets.getTemplateById(templateId);
                if (templateById2 != null) {
                    Page page2 = templateById2.getPage(pageType, headerResponse.getPageId());
                    if (page2 != null) {
                        page2.setHeader(header);
                    }
                }
            }
        }
        return serverResponse;
    }

    public static boolean matchesTileOfHeaderTemplateId(long templateId, Tile tile) {
        return compareTileHeaderId(templateId, tile);
    }

    /**
     * Array generator so toArray yields a real Tile[] of the matching count, which the cast in
     * onTransportResponse needs.
     */
    private static Tile[] createTileArray(int i) {
        return new Tile[i];
    }
}

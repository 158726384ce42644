/*
 * Handles a successful header response by passing the returned header to updateHeader on the
 * cached blueprint, template or page it names. A null page type targets the tile template; any
 * other page type targets the page found by that type and the response's page id. Device
 * dashboards are removed only after a template-level update to a non-blueprint, for tiles selected
 * through TileHeaderTemplateFilter, which calls back into matchesTileOfHeaderTemplate. Without a
 * cached WelteRa a reload is requested and nothing is edited, and every path returns the response
 * unchanged.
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


// Merges an updated header into the cached template or page.
public class TileHeaderUpdateHandler implements TransportInterceptor {
    /**
     * Matching rule for TileHeaderTemplateFilter: the tile's template id must equal the given id.
     */
    private static boolean compareTileHeaderTemplateId(long templateId, Tile tile) {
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
            // With no header there is nothing to apply, so the cache and dashboards stay as they
            // are.
            if (header == null) {
                return serverResponse;
            }
            DashboardRepository dashboardRepository = zenbefenService.dashboardRepository;
            WelteRa welteRaWithWidgets = dashboardRepository.getWelteRaWithWidgets();
            if (welteRaWithWidgets == null) {
                // The reload request passes whether the account holds MANAGE_BLUEPRINTS; the
                // header itself is not applied on this path.
                zenbefenService.sendAction(new GetWelteRaAction(true, zenbefenService.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS)));
                return serverResponse;
            }
            long templateId = headerResponse.getTemplateId();
            PageType pageType = headerResponse.getPageType();
            // Page type decides the target: null means the template's own header, anything else a
            // single page's header.
            if (pageType == null) {
                // Blueprint-level updates touch only the blueprint; no dashboard is removed for
                // them.
                if (headerResponse.isBlueprint()) {
                    TileTemplate blueprintById = welteRaWithWidgets.getBlueprintById(templateId);
                    if (blueprintById != null) {
                        blueprintById.updateHeader(header);
                    }
                } else {
                    TileTemplate templateById = welteRaWithWidgets.getTemplateById(templateId);
                    if (templateById != null) {
                        templateById.updateHeader(header);
                    }
                    // The tile loop runs even if the template was not cached; with template 3 and
                    // tiles of templates 3, 6 and 3, two device dashboards are removed.
                    for (Tile tile : (Tile[]) welteRaWithWidgets.getTiles().stream().filter(new TileHeaderTemplateFilter(templateId)).toArray(i -> createTileArray(i))) {
                        dashboardRepository.removeDeviceDashboard(tile.getDeviceId());
                    }
                }
            } else if (headerResponse.isBlueprint()) {
                TileTemplate blueprintById2 = welteRaWithWidgets.getBlueprintById(templateId);
                if (blueprintById2 != null) {
                    // Lookup by page type and page id; a missing blueprint or page means no
                    // change, and this branch removes no dashboards.
                    Page page = blueprintById2.getPage(pageType, headerResponse.getPageId());
                    if (page != null) {
                        page.updateHeader(header);
                    }
                }
            } else {
                TileTemplate templateById2 = welteRaWithWidgets.getTemplateById(templateId);
                if (templateById2 != null) {
                    // Same page lookup on the non-blueprint template; page-level header updates
                    // also leave dashboards in place.
                    Page page2 = templateById2.getPage(pageType, headerResponse.getPageId());
                    if (page2 != null) {
                        page2.updateHeader(header);
                    }
                }
            }
        }
        return serverResponse;
    }

    public static boolean matchesTileOfHeaderTemplate(long templateId, Tile tile) {
        return compareTileHeaderTemplateId(templateId, tile);
    }

    /**
     * Generator sized by toArray so the result is a real Tile[] and the cast above holds.
     */
    private static Tile[] createTileArray(int i) {
        return new Tile[i];
    }
}

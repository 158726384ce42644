/*
 * Keeps cached template widget lists current when the server returns a changed widget.
 * onTransportResponse reads a successful WidgetResponse, looks up the cached WelteRa with widgets
 * and picks a target by the response's widget list type. Depending on that type, it updates the
 * widget in a tile template, a tile template header, a template page, a template page header or a
 * group template. For non-blueprint tile templates and for group templates, it then removes the
 * cached dashboards of every tile or group using that template id, so they are loaded again from
 * the changed template. onBeforeTransport leaves actions to InterceptorDefaults, and the private
 * helpers supply stream filters and array factories.
 */
package app.quadalia;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction;
import cc.zenbefen.client.protocol.response.widget.WidgetResponse;
import cc.zenbefen.model.additional.WidgetListType;
import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.permissions.Permission;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.model.core.widget.weltera.Tile;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.service.ZenbefenService;


/**
 * Applies an updated widget to the cached tile, page or group template and drops the
 * dashboards of tiles and groups built from that template so they are rebuilt.
 */
public class WidgetUpdateInterceptor implements TransportInterceptor {

    /**
     * Adds no pre-send behavior of its own; the result comes entirely from InterceptorDefaults.
     */
    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService zenbefenService) {
        return InterceptorDefaults.onBeforeTransport(this, serverAction, zenbefenService);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse response, ZenbefenService zenbefenService) {
        // Loop counter, used only by the GROUP branch.
        int i = 0;
        // Failed responses, responses of other types and widget responses with no widget all pass
        // through untouched.
        if (response.isSuccess() && (response instanceof WidgetResponse)) {
            final WidgetResponse widgetResponse = (WidgetResponse) response;
            Widget getWidget = widgetResponse.getWidget();
            if (getWidget == null) {
                return response;
            }
            final DashboardRepository dashboardRepository = zenbefenService.dashboardRepository;
            WelteRa welteRaWithWidgets = dashboardRepository.getWelteRaWithWidgets();
            // Without cached WelteRa widget data there is nothing to patch. A full reload is
            // requested instead, passing whether the account has MANAGE_BLUEPRINTS as the second
            // argument, and this response is returned as is.
            if (welteRaWithWidgets == null) {
                zenbefenService.sendAction(new GetWelteRaAction(true, zenbefenService.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS)));
                return response;
            }
            WidgetListType widgetListType = widgetResponse.widgetListType();
            final long templateId = widgetResponse.getTemplateId();
            if (widgetListType == WidgetListType.TILE_TEMPLATE) {
                // A blueprint only gets its own widget list updated, and no tile dashboard is
                // dropped in the blueprint case.
                if (widgetResponse.isBlueprint()) {
                    TileTemplate blueprintById = welteRaWithWidgets.getBlueprintById(templateId);
                    if (blueprintById != null) {
                        blueprintById.getWidgets().update(getWidget);
                    }
                } else {
                    // A missing template is skipped, but tiles that reference its id still lose
                    // their dashboards below.
                    TileTemplate templateById = welteRaWithWidgets.getTemplateById(templateId);
                    if (templateById != null) {
                        templateById.getWidgets().update(getWidget);
                    }
                    // Tiles are matched by exact template id, and each match's device dashboard is
                    // removed; for example, with tiles on templates 5, 5 and 9 and templateId 5,
                    // two device dashboards are dropped.
                    Tile[] tiles = welteRaWithWidgets.getTiles().stream()
                            .filter(tile -> tileHasTemplate(templateId, tile))
                            .toArray(size -> createTileArray(size));
                    int length = tiles.length;
                    int tileIndex = 0;
                    while (tileIndex < length) {
                        Tile tile = tiles[tileIndex];
                        dashboardRepository.removeDeviceDashboard(tile.getDeviceId());
                        tileIndex++;
                    }
                }
            } else if (widgetListType == WidgetListType.TILE_TEMPLATE_HEADER) {
                if (widgetResponse.isBlueprint()) {
                    TileTemplate blueprintById = welteRaWithWidgets.getBlueprintById(templateId);
                    if (blueprintById != null) {
                        // Header widgets are kept in the header's own list, and a Tabs widget is
                        // also applied to the template's main widget list.
                        blueprintById.getHeader().getWidgets().update(getWidget);
                        if (getWidget instanceof Tabs) {
                            blueprintById.getWidgets().update(getWidget);
                        }
                    }
                } else {
                    TileTemplate templateById = welteRaWithWidgets.getTemplateById(templateId);
                    if (templateById != null) {
                        templateById.getHeader().getWidgets().update(getWidget);
                        if (getWidget instanceof Tabs) {
                            templateById.getWidgets().update(getWidget);
                        }
                    }
                    // Header changes drop the whole device dashboard of each matching tile, the
                    // same as body changes.
                    Tile[] tiles = welteRaWithWidgets.getTiles().stream()
                            .filter(tile -> tileMatchesTemplate(templateId, tile))
                            .toArray(size -> createTileHeaderArray(size));
                    int length = tiles.length;
                    int tileIndex = 0;
                    while (tileIndex < length) {
                        Tile tile = tiles[tileIndex];
                        dashboardRepository.removeDeviceDashboard(tile.getDeviceId());
                        tileIndex++;
                    }
                }
            } else if (widgetListType == WidgetListType.PAGE) {
                if (widgetResponse.isBlueprint()) {
                    TileTemplate blueprintById = welteRaWithWidgets.getBlueprintById(templateId);
                    if (blueprintById != null) {
                        PageType pageType = widgetResponse.getPageType();
                        // Without a page type no page is looked up, so the blueprint stays
                        // unchanged.
                        if (pageType != null) {
                            Page page = blueprintById.getPage(pageType, widgetResponse.getPageId());
                            if (page != null) {
                                page.getWidgets().update(getWidget);
                            }
                        }
                    }
                } else {
                    TileTemplate templateById = welteRaWithWidgets.getTemplateById(templateId);
                    if (templateById != null) {
                        PageType pageType = widgetResponse.getPageType();
                        if (pageType != null) {
                            // The page is found by type and page id; if the lookup finds nothing,
                            // the template keeps its old widget.
                            Page page = templateById.getPage(pageType, widgetResponse.getPageId());
                            if (page != null) {
                                page.getWidgets().update(getWidget);
                            }
                        }
                    }
                    Tile[] tiles = welteRaWithWidgets.getTiles().stream()
                            .filter(tile -> tileInTemplate(templateId, tile))
                            .toArray(size -> createPageTileArray(size));
                    // Unlike the template step, a null page type does not stop dashboard removal.
                    // It falls back to PageType.WIDGET, so only that page dashboard of each tile
                    // is removed.
                    PageType dashboardPageType = widgetResponse.getPageType();
                    if (dashboardPageType == null) {
                        dashboardPageType = PageType.WIDGET;
                    }
                    int length = tiles.length;
                    int tileIndex = 0;
                    while (tileIndex < length) {
                        Tile tile = tiles[tileIndex];
                        // Page updates remove only the page dashboard of the given type and leave
                        // the tile's main device dashboard cached.
                        dashboardRepository.removeDevicePageDashboard(tile.getDeviceId(), dashboardPageType);
                        tileIndex++;
                    }
                }
            } else if (widgetListType == WidgetListType.PAGE_HEADER) {
                if (widgetResponse.isBlueprint()) {
                    TileTemplate blueprintById = welteRaWithWidgets.getBlueprintById(templateId);
                    if (blueprintById != null) {
                        PageType pageType = widgetResponse.getPageType();
                        if (pageType != null) {
                            Page page = blueprintById.getPage(pageType, widgetResponse.getPageId());
                            if (page != null) {
                                // As with tile headers, the page header list is updated, and a
                                // Tabs widget goes into the page body list as well.
                                page.getHeader().getWidgets().update(getWidget);
                                if (getWidget instanceof Tabs) {
                                    page.getWidgets().update(getWidget);
                                }
                            }
                        }
                    }
                } else {
                    TileTemplate templateById = welteRaWithWidgets.getTemplateById(templateId);
                    if (templateById != null) {
                        PageType pageType = widgetResponse.getPageType();
                        if (pageType != null) {
                            Page page = templateById.getPage(pageType, widgetResponse.getPageId());
                            if (page != null) {
                                page.getHeader().getWidgets().update(getWidget);
                                if (getWidget instanceof Tabs) {
                                    page.getWidgets().update(getWidget);
                                }
                            }
                        }
                    }
                    Tile[] tiles = welteRaWithWidgets.getTiles().stream()
                            .filter(tile -> tileUsesTemplate(templateId, tile))
                            .toArray(size -> createPageHeaderTileArray(size));
                    // Falls back to PageType.WIDGET, the same way as the PAGE branch.
                    PageType dashboardPageType = widgetResponse.getPageType();
                    if (dashboardPageType == null) {
                        dashboardPageType = PageType.WIDGET;
                    }
                    int length = tiles.length;
                    int tileIndex = 0;
                    while (tileIndex < length) {
                        Tile tile = tiles[tileIndex];
                        dashboardRepository.removeDevicePageDashboard(tile.getDeviceId(), dashboardPageType);
                        tileIndex++;
                    }
                }
            } else if (widgetListType == WidgetListType.GROUP) {
                // Group templates have no blueprint branch, so the group template is updated
                // whether or not the response is marked as a blueprint.
                GroupTemplate groupTemplateById = welteRaWithWidgets.getGroupTemplateById(templateId);
                if (groupTemplateById != null) {
                    groupTemplateById.getWidgets().update(getWidget);
                }
                // Every group using the template loses its group dashboard, which is keyed by
                // group id.
                Group[] groups = welteRaWithWidgets.getGroups().stream()
                        .filter(group -> groupUsesTemplate(templateId, group))
                        .toArray(size -> createGroupArray(size));
                int length = groups.length;
                while (i < length) {
                    Group group = groups[i];
                    dashboardRepository.removeGroupDashboard(group.getId());
                    i++;
                }
            }
        }
        // The response is returned unchanged in every case, since the work of this method lies in
        // the cache changes above.
        return response;
    }

    /**
     * Each of the four tile predicates in this class compares the tile's template id with j for
     * equality, and each branch's stream uses its own predicate.
     */
    private static boolean tileHasTemplate(long j, Tile tile) {
        return tile.getTemplateId() == j;
    }

    private static boolean groupUsesTemplate(long templateId, Group group) {
        return group.getTemplateId() == templateId;
    }

    /**
     * Array factories for Stream.toArray, each returning a new array of exactly the requested
     * size.
     */
    private static Tile[] createTileArray(int size) {
        return new Tile[size];
    }

    private static boolean tileMatchesTemplate(long j, Tile tile) {
        return tile.getTemplateId() == j;
    }

    private static Tile[] createTileHeaderArray(int size) {
        return new Tile[size];
    }

    private static boolean tileUsesTemplate(long j, Tile tile) {
        return tile.getTemplateId() == j;
    }

    private static Tile[] createPageTileArray(int i) {
        return new Tile[i];
    }

    private static boolean tileInTemplate(long j, Tile tile) {
        return tile.getTemplateId() == j;
    }

    private static Tile[] createPageHeaderTileArray(int i) {
        return new Tile[i];
    }

    /**
     * Array factory for the group stream's toArray call.
     */
    private static Group[] createGroupArray(int size) {
        return new Group[size];
    }
}

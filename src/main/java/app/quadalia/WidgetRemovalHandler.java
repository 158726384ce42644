/*
 * Handles a successful widget response by deleting the widget id from at most one cached widget
 * list and removing cached dashboards of matching tiles or groups. The list is chosen by
 * widgetListType: a page, a page header, a tile template, its header, or a group template. Tile
 * branches run only when the blueprint or template is found, and remove device dashboards only for
 * non-blueprint templates, picking tiles through filter classes that call back into the public
 * match methods here. The GROUP branch uses group templates and removes group dashboards. A
 * missing cached WelteRa triggers a reload request, and the response is returned unchanged.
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
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.model.core.widget.weltera.Tile;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.service.ZenbefenService;


// Removes a deleted widget from the cached templates and drops the affected device or group dashboards.
public class WidgetRemovalHandler implements TransportInterceptor {
    /**
     * The five compare methods share one rule: a tile or group matches only when its template id
     * equals the given id.
     */
    private static boolean compareGroupTemplateId(long templateId, Group group) {
        return group.getTemplateId() == templateId;
    }

    private static boolean compareTileTemplateHeaderId(long templateId, Tile tile) {
        return tile.getTemplateId() == templateId;
    }

    private static boolean compareTileTemplateId(long templateId, Tile tile) {
        return tile.getTemplateId() == templateId;
    }

    private static boolean comparePageHeaderTileId(long templateId, Tile tile) {
        return tile.getTemplateId() == templateId;
    }

    private static boolean comparePageTileId(long templateId, Tile tile) {
        return tile.getTemplateId() == templateId;
    }

    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService zenbefenService) {
        return InterceptorDefaults.onBeforeTransport(this, serverAction, zenbefenService);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService zenbefenService) {
        if (serverResponse.isSuccess() && (serverResponse instanceof WidgetResponse)) {
            WidgetResponse widgetResponse = (WidgetResponse) serverResponse;
            DashboardRepository dashboardRepository = zenbefenService.dashboardRepository;
            WelteRa welteRaWithWidgets = dashboardRepository.getWelteRaWithWidgets();
            if (welteRaWithWidgets == null) {
                // No cached WelteRa means nothing to edit; a reload is requested, passing the
                // MANAGE_BLUEPRINTS permission flag.
                zenbefenService.sendAction(new GetWelteRaAction(true, zenbefenService.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS)));
                return serverResponse;
            }
            long templateId = widgetResponse.getTemplateId();
            // The same id is looked up among blueprints or templates depending on isBlueprint.
            // An unknown id skips every branch except GROUP, which uses the group templates instead.
            TileTemplate blueprintById = widgetResponse.isBlueprint() ? welteRaWithWidgets.getBlueprintById(templateId) : welteRaWithWidgets.getTemplateById(templateId);
            if (blueprintById == null && widgetResponse.widgetListType() != WidgetListType.GROUP) {
                return serverResponse;
            }
            WidgetListType listType = widgetResponse.widgetListType();
            // PAGE removes from a page's own widget list; a null page type skips both the removal
            // and the dashboard clearing.
            if (listType == WidgetListType.PAGE) {
                PageType pageType = widgetResponse.getPageType();
                int pageId = widgetResponse.getPageId();
                if (pageType != null) {
                    // blueprintById is non-null here, since only GROUP passes the check above with
                    // a missing template.
                    Page page = blueprintById.getPage(pageType, pageId);
                    if (page != null) {
                        page.getWidgets().remove(widgetResponse.getWidgetId());
                    }
                    // Dashboards are removed only for non-blueprint templates.
                    if (!widgetResponse.isBlueprint()) {
                        // Only the dashboard for this page type is removed per device; with
                        // template 9 and tiles of templates 9 and 2, one device page dashboard
                        // goes.
                        for (Tile deviceId : (Tile[]) welteRaWithWidgets.getTiles().stream().filter(new TileWidgetPageFilter(templateId)).toArray(i -> createTileArrayForPage(i))) {
                            dashboardRepository.removeDevicePageDashboard(deviceId.getDeviceId(), pageType);
                        }
                    }
                }
            } else if (listType == WidgetListType.PAGE_HEADER) {
                // PAGE_HEADER mirrors PAGE but removes from the page header's widget list.
                PageType pageType2 = widgetResponse.getPageType();
                int pageId2 = widgetResponse.getPageId();
                if (pageType2 != null) {
                    Page page2 = blueprintById.getPage(pageType2, pageId2);
                    if (page2 != null) {
                        page2.getHeader().getWidgets().remove(widgetResponse.getWidgetId());
                    }
                    if (!widgetResponse.isBlueprint()) {
                        for (Tile deviceId2 : (Tile[]) welteRaWithWidgets.getTiles().stream().filter(new TileHeaderPageFilter(templateId)).toArray(i -> createTileArrayForPageHeader(i))) {
                            dashboardRepository.removeDevicePageDashboard(deviceId2.getDeviceId(), pageType2);
                        }
                    }
                }
            } else if (listType == WidgetListType.TILE_TEMPLATE) {
                // TILE_TEMPLATE removes from the template's own list and then removes whole device
                // dashboards, not just one page.
                blueprintById.getWidgets().remove(widgetResponse.getWidgetId());
                if (!widgetResponse.isBlueprint()) {
                    for (Tile deviceId3 : (Tile[]) welteRaWithWidgets.getTiles().stream().filter(new TileWidgetTileTemplateFilter(templateId)).toArray(i -> createTileArrayForTileTemplate(i))) {
                        dashboardRepository.removeDeviceDashboard(deviceId3.getDeviceId());
                    }
                }
            } else if (listType == WidgetListType.TILE_TEMPLATE_HEADER) {
                // Same as TILE_TEMPLATE but on the template header's widget list.
                blueprintById.getHeader().getWidgets().remove(widgetResponse.getWidgetId());
                if (!widgetResponse.isBlueprint()) {
                    for (Tile deviceId4 : (Tile[]) welteRaWithWidgets.getTiles().stream().filter(new TileHeaderTileTemplateFilter(templateId)).toArray(i -> createTileArrayForTileTemplateHeader(i))) {
                        dashboardRepository.removeDeviceDashboard(deviceId4.getDeviceId());
                    }
                }
            } else if (listType == WidgetListType.GROUP) {
                // GROUP ignores the blueprint lookup; a missing group template skips the removal
                // but group dashboards are still removed.
                GroupTemplate groupTemplateById = welteRaWithWidgets.getGroupTemplateById(templateId);
                if (groupTemplateById != null) {
                    groupTemplateById.getWidgets().remove(widgetResponse.getWidgetId());
                }
                // Groups are collected into a Group[] first; with template 3 and groups of
                // templates 3, 3 and 8, two group dashboards are removed.
                for (Group id : (Group[]) welteRaWithWidgets.getGroups().stream().filter(new GroupTemplateFilter(templateId)).toArray(i -> createGroupArray(i))) {
                    dashboardRepository.removeGroupDashboard(id.getId());
                }
            }
        }
        // Any other list type, and any failed or non-widget response, reaches here with no change.
        return serverResponse;
    }

    /**
     * The public match methods are the entry points of the filter classes; this one serves
     * TileHeaderTileTemplateFilter.
     */
    public static boolean matchesTileOfTemplateHeader(long templateId, Tile tile) {
        return compareTileTemplateHeaderId(templateId, tile);
    }

    /**
     * Used by TileWidgetPageFilter for the PAGE branch.
     */
    public static boolean matchesTileOfPage(long templateId, Tile tile) {
        return comparePageTileId(templateId, tile);
    }

    /**
     * Array generators give toArray a properly typed Tile[], so the casts in onTransportResponse
     * hold.
     */
    private static Tile[] createTileArrayForPage(int i) {
        return new Tile[i];
    }

    /**
     * Used by TileHeaderPageFilter for the PAGE_HEADER branch.
     */
    public static boolean matchesTileOfPageHeader(long templateId, Tile tile) {
        return comparePageHeaderTileId(templateId, tile);
    }

    private static Tile[] createTileArrayForPageHeader(int i) {
        return new Tile[i];
    }

    /**
     * Used by TileWidgetTileTemplateFilter for the TILE_TEMPLATE branch.
     */
    public static boolean matchesTileOfTileTemplate(long templateId, Tile tile) {
        return compareTileTemplateId(templateId, tile);
    }

    private static Tile[] createTileArrayForTileTemplate(int i) {
        return new Tile[i];
    }

    private static Tile[] createTileArrayForTileTemplateHeader(int i) {
        return new Tile[i];
    }

    /**
     * Used by GroupTemplateFilter for the GROUP branch.
     */
    public static boolean matchesGroupOfTemplate(long templateId, Group group) {
        return compareGroupTemplateId(templateId, group);
    }

    /**
     * Sized by toArray to the count of matching groups.
     */
    private static Group[] createGroupArray(int i) {
        return new Group[i];
    }
}

/*
 * Adds the widget from a successful widget response to the matching template in the cached
 * widget-bearing WelteRa, then removes the dashboards that were built from that template.
 * widgetListType picks the target: a tile template's widgets or its header, a page or page header
 * inside the template, or a group template. Blueprints are looked up separately and only receive
 * the widget. For ordinary templates, the dashboards of every matching tile or group are also
 * removed from the repository. The small filter classes call back into the package-level
 * is...OfTemplate methods, and if the widget-bearing copy is not loaded, a reload is requested and
 * nothing is patched.
 */
package app.quadalia;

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
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.service.ZenbefenService;

/**
 * Widget template responses hook.
 */
public class WidgetTemplateHook implements TransportInterceptor {
    /**
     * Used by GroupTemplateIdFilter; a group matches when its template id equals templateId.
     */
    static boolean isGroupOfTemplate(long templateId, Group group) {
        return groupTemplateMatches(templateId, group);
    }

    /**
     * The header, template, page and page header checks each delegate to their own private
     * comparison. All four compare tile.getTemplateId() with templateId in the same way, so they
     * differ only in which filter calls them.
     */
    static boolean isTileHeaderOfTemplate(long templateId, Tile tile) {
        return tileHeaderTemplateMatches(templateId, tile);
    }

    static boolean isTileOfTemplate(long templateId, Tile tile) {
        return tileTemplateMatches(templateId, tile);
    }

    static boolean isTilePageOfTemplate(long templateId, Tile tile) {
        return tilePageTemplateMatches(templateId, tile);
    }

    static boolean isTilePageHeaderOfTemplate(long templateId, Tile tile) {
        return tilePageHeaderTemplateMatches(templateId, tile);
    }

    private static boolean tileTemplateMatches(long templateId, Tile tile) {
        return tile.getTemplateId() == templateId;
    }

    /**
     * The newTileArray factories serve Stream.toArray in each tile branch, and each one builds a
     * plain Tile array of the requested length.
     */
    private static Tile[] newTileArrayForTemplates(int length) {
        return new Tile[length];
    }

    private static boolean tileHeaderTemplateMatches(long templateId, Tile tile) {
        return tile.getTemplateId() == templateId;
    }

    private static Tile[] newTileArrayForHeaders(int length) {
        return new Tile[length];
    }

    private static boolean tilePageTemplateMatches(long templateId, Tile tile) {
        return tile.getTemplateId() == templateId;
    }

    private static Tile[] newTileArrayForPages(int length) {
        return new Tile[length];
    }

    private static boolean tilePageHeaderTemplateMatches(long templateId, Tile tile) {
        return tile.getTemplateId() == templateId;
    }

    private static Tile[] newTileArrayForPageHeaders(int length) {
        return new Tile[length];
    }

    private static boolean groupTemplateMatches(long templateId, Group group) {
        return group.getTemplateId() == templateId;
    }

    /**
     * Typed array factory for Stream.toArray in the group branch.
     */
    private static Group[] newGroupArray(int length) {
        return new Group[length];
    }

    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService service) {
        // Defers to the interface default for outgoing actions; this class adds no behaviour of
        // its own before sending.
        return TransportInterceptor.super.onBeforeTransport(serverAction, service);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        if (serverResponse.isSuccess()) {
            if (serverResponse instanceof WidgetResponse widgetResponse) {
                // A widget response without a widget has nothing to add, so it passes through
                // without touching any cache or requesting a reload.
                final Widget widget = widgetResponse.getWidget();
                if (widget == null) {
                    return serverResponse;
                }
                final DashboardRepository dashboardRepository = service.dashboardRepository;
                final WelteRa welteRaWithWidgets = dashboardRepository.getWelteRaWithWidgets();
                // Without the widget-bearing WelteRa there is nothing to patch. A reload is
                // requested, with blueprints only if the account may manage them, and the rest is
                // skipped.
                if (welteRaWithWidgets == null) {
                    service.sendAction(new GetWelteRaAction(true,
                            service.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS)));
                    return serverResponse;
                }

                // Each list type branch repeats one pattern. It finds the template (blueprint or
                // ordinary) by templateId and adds the widget's createFullCopyWithValue result to
                // the target list; for ordinary templates only, it then drops the dashboards of
                // matching tiles or groups. A list type not handled here falls through with no
                // change.
                final WidgetListType widgetListType = widgetResponse.widgetListType();
                final long templateId = widgetResponse.getTemplateId();
                if (widgetListType == WidgetListType.TILE_TEMPLATE) {
                    if (widgetResponse.isBlueprint()) {
                        // Blueprints are looked up with getBlueprintById, and no tile dashboards
                        // are removed for them.
                        final TileTemplate tileTemplate = welteRaWithWidgets.getBlueprintById(templateId);
                        if (tileTemplate != null) {
                            tileTemplate.getWidgets().add(widget.createFullCopyWithValue());
                        }
                    } else {
                        // A template missing from the cache is skipped, but the matching tiles'
                        // device dashboards are still removed below.
                        final TileTemplate tileTemplate = welteRaWithWidgets.getTemplateById(templateId);
                        if (tileTemplate != null) {
                            tileTemplate.getWidgets().add(widget.createFullCopyWithValue());
                        }
                        // Tiles are gathered into an array first, so dashboard removal walks a
                        // fixed snapshot. Example: template 12 used by tiles on devices A and B,
                        // and template 9 on device C, removes the dashboards of A and B only.
                        final Tile[] tiles = welteRaWithWidgets.getTiles().stream().filter(new TileTemplateIdFilter(templateId))
                                .toArray(WidgetTemplateHook::newTileArrayForTemplates);
                        for (final Tile tile : tiles) {
                            dashboardRepository.removeDeviceDashboard(tile.getDeviceId());
                        }
                    }
                } else if (widgetListType == WidgetListType.TILE_TEMPLATE_HEADER) {
                    if (widgetResponse.isBlueprint()) {
                        final TileTemplate tileTemplate = welteRaWithWidgets.getBlueprintById(templateId);
                        if (tileTemplate != null) {
                            // Header widgets go into the template header's own widget list, not
                            // the template's main list.
                            tileTemplate.getHeader().getWidgets().add(widget.createFullCopyWithValue());
                        }
                    } else {
                        final TileTemplate tileTemplate = welteRaWithWidgets.getTemplateById(templateId);
                        if (tileTemplate != null) {
                            tileTemplate.getHeader().getWidgets().add(widget.createFullCopyWithValue());
                        }
                        // Same snapshot-and-remove step as for template widgets, here through the
                        // header filter; each matching device loses its whole device dashboard.
                        final Tile[] tiles = welteRaWithWidgets.getTiles().stream().filter(new TileHeaderTemplateIdFilter(templateId))
                                .toArray(WidgetTemplateHook::newTileArrayForHeaders);
                        for (final Tile tile : tiles) {
                            dashboardRepository.removeDeviceDashboard(tile.getDeviceId());
                        }
                    }
                } else if (widgetListType == WidgetListType.PAGE) {
                    if (widgetResponse.isBlueprint()) {
                        final TileTemplate tileTemplate = welteRaWithWidgets.getBlueprintById(templateId);
                        if (tileTemplate != null) {
                            // Pages are addressed by type and id; with no page type, or no page
                            // that matches, the widget is not stored.
                            PageType pageType = widgetResponse.getPageType();
                            if (pageType != null) {
                                final Page page = tileTemplate.getPage(pageType, widgetResponse.getPageId());
                                if (page != null) {
                                    page.getWidgets().add(widget.createFullCopyWithValue());
                                }
                            }
                        }
                    } else {
                        final TileTemplate tileTemplate = welteRaWithWidgets.getTemplateById(templateId);
                        if (tileTemplate != null) {
                            PageType pageType = widgetResponse.getPageType();
                            if (pageType != null) {
                                final Page page = tileTemplate.getPage(pageType, widgetResponse.getPageId());
                                if (page != null) {
                                    page.getWidgets().add(widget.createFullCopyWithValue());
                                }
                            }
                        }
                        final Tile[] tiles = welteRaWithWidgets.getTiles().stream().filter(new TilePageTemplateIdFilter(templateId))
                                .toArray(WidgetTemplateHook::newTileArrayForPages);
                        // Unlike the lookup above, removal needs a page type, so a null one falls
                        // back to PageType.WIDGET. For example, a response with no page type
                        // removes each matching device's WIDGET page dashboard.
                        final PageType pageType = widgetResponse.getPageType() == null ? PageType.WIDGET : widgetResponse.getPageType();
                        for (final Tile tile : tiles) {
                            // Only that one page dashboard per device is removed, not the full
                            // device dashboard as in the tile branches.
                            dashboardRepository.removeDevicePageDashboard(tile.getDeviceId(), pageType);
                        }
                    }
                } else if (widgetListType == WidgetListType.PAGE_HEADER) {
                    if (widgetResponse.isBlueprint()) {
                        final TileTemplate tileTemplate = welteRaWithWidgets.getBlueprintById(templateId);
                        if (tileTemplate != null) {
                            PageType pageType = widgetResponse.getPageType();
                            if (pageType != null) {
                                final Page page = tileTemplate.getPage(pageType, widgetResponse.getPageId());
                                if (page != null) {
                                    // Page header widgets go into the header list of the page that
                                    // was found.
                                    page.getHeader().getWidgets().add(widget.createFullCopyWithValue());
                                }
                            }
                        }
                    } else {
                        final TileTemplate tileTemplate = welteRaWithWidgets.getTemplateById(templateId);
                        if (tileTemplate != null) {
                            PageType pageType = widgetResponse.getPageType();
                            if (pageType != null) {
                                final Page page = tileTemplate.getPage(pageType, widgetResponse.getPageId());
                                if (page != null) {
                                    page.getHeader().getWidgets().add(widget.createFullCopyWithValue());
                                }
                            }
                        }
                        // Same tile snapshot as in the page branch, with the same PageType.WIDGET
                        // fallback for removal.
                        final Tile[] tiles = welteRaWithWidgets.getTiles().stream().filter(new TilePageHeaderTemplateIdFilter(templateId))
                                .toArray(WidgetTemplateHook::newTileArrayForPageHeaders);
                        final PageType pageType = widgetResponse.getPageType() == null ? PageType.WIDGET : widgetResponse.getPageType();
                        for (final Tile tile : tiles) {
                            dashboardRepository.removeDevicePageDashboard(tile.getDeviceId(), pageType);
                        }
                    }
                } else if (widgetListType == WidgetListType.GROUP) {
                    // Groups have no blueprint variant here: isBlueprint is not consulted, and the
                    // template is always looked up with getGroupTemplateById.
                    final GroupTemplate groupTemplate = welteRaWithWidgets.getGroupTemplateById(templateId);
                    if (groupTemplate != null) {
                        groupTemplate.getWidgets().add(widget.createFullCopyWithValue());
                    }
                    // Each group whose template id matches loses its group dashboard, even when
                    // the template itself was not in the cache.
                    final Group[] groups = welteRaWithWidgets.getGroups().stream().filter(new GroupTemplateIdFilter(templateId))
                            .toArray(WidgetTemplateHook::newGroupArray);
                    for (final Group group : groups) {
                        dashboardRepository.removeGroupDashboard(group.getId());
                    }
                }
            }
        }
        return serverResponse;
    }
}

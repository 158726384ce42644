/*
 * Reacts to successful widget responses by taking the widget out of the cached group template and
 * dropping the dashboard of each group built from that template. It reads the widget-bearing
 * WelteRa from the dashboard repository, and when that copy is absent it asks the server for a
 * fresh one instead of patching. GroupTemplateWidgetFilter calls back into isGroupOfTemplate to
 * choose the groups. Every path returns the response unchanged.
 */
package app.quadalia;

import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction;
import cc.zenbefen.client.protocol.response.widget.WidgetResponse;
import cc.zenbefen.model.core.permissions.Permission;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.service.ZenbefenService;

/**
 * Group widget removal responses hook.
 */
public class GroupWidgetRemovalHook implements TransportInterceptor {
    /**
     * Package-level entry point for GroupTemplateWidgetFilter; a group matches only when its
     * template id equals templateId exactly.
     */
    static boolean isGroupOfTemplate(long templateId, Group group) {
        return groupTemplateMatches(templateId, group);
    }

    private static boolean groupTemplateMatches(long templateId, Group group) {
        return group.getTemplateId() == templateId;
    }

    /**
     * Array factory for Stream.toArray, so the matches come back as a typed Group array.
     */
    private static Group[] newGroupArray(int length) {
        return new Group[length];
    }

    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService service) {
        return TransportInterceptor.super.onBeforeTransport(serverAction, service);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        if (serverResponse.isSuccess()) {
            if (serverResponse instanceof final WidgetResponse groupWidgetResponse) {
                final DashboardRepository dashboardRepository = service.dashboardRepository;
                final WelteRa welteRaWithWidgets = dashboardRepository.getWelteRaWithWidgets();
                // With no widget-bearing WelteRa cached, a reload is requested instead, with
                // blueprints only if the account may manage them.
                if (welteRaWithWidgets == null) {
                    service.sendAction(new GetWelteRaAction(true,
                            service.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS)));
                    return serverResponse;
                }

                final long templateId = groupWidgetResponse.getTemplateId();
                final GroupTemplate groupTemplate = welteRaWithWidgets.getGroupTemplateById(templateId);
                if (groupTemplate != null) {
                    // Only the widget-bearing copy's template is edited here; the plain WelteRa
                    // copy, if loaded, is left as it is.
                    groupTemplate.getWidgets().remove(groupWidgetResponse.getWidgetId());
                }

                // Matches are collected into a new array before any dashboard is removed, so the
                // loop walks a fixed snapshot. Example: template 7 with groups of templates 7, 7
                // and 3 drops two group dashboards.
                final Group[] groups = welteRaWithWidgets.getGroups().stream().filter(new GroupTemplateWidgetFilter(templateId))
                        .toArray(GroupWidgetRemovalHook::newGroupArray);
                for (final Group group : groups) {
                    dashboardRepository.removeGroupDashboard(group.getId());
                }
            }
        }
        return serverResponse;
    }
}

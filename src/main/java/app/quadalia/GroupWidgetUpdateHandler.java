/*
 * Handles a successful widget response by handing the returned widget to the cached group
 * template's widget list and removing the cached dashboard of every group whose template id
 * matches. The cached WelteRa comes from the dashboard repository; if it is absent, a reload is
 * requested and nothing else changes. Groups are picked with GroupWidgetFilter, which calls back
 * into matchesGroupOfWidgetTemplate, and the response is returned unchanged on every path.
 */
package app.quadalia;

import app.transport.InterceptorDefaults;
import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction;
import cc.zenbefen.client.protocol.response.widget.WidgetResponse;
import cc.zenbefen.model.core.permissions.Permission;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.service.ZenbefenService;


// Applies an updated widget to its group template and drops the dashboards of groups using it.
public class GroupWidgetUpdateHandler implements TransportInterceptor {
    private static boolean compareGroupWidgetTemplateId(long templateId, Group group) {
        return group.getTemplateId() == templateId;
    }

    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService zenbefenService) {
        return InterceptorDefaults.onBeforeTransport(this, serverAction, zenbefenService);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService zenbefenService) {
        if (serverResponse.isSuccess() && (serverResponse instanceof WidgetResponse)) {
            WidgetResponse widgetResponse = (WidgetResponse) serverResponse;
            Widget widget = widgetResponse.getWidget();
            // Without a widget there is nothing to store, so neither the template nor any
            // dashboard is touched.
            if (widget == null) {
                return serverResponse;
            }
            DashboardRepository dashboardRepository = zenbefenService.dashboardRepository;
            WelteRa welteRaWithWidgets = dashboardRepository.getWelteRaWithWidgets();
            if (welteRaWithWidgets == null) {
                // The reload request carries whether the account holds MANAGE_BLUEPRINTS.
                zenbefenService.sendAction(new GetWelteRaAction(true, zenbefenService.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS)));
                return serverResponse;
            }
            long templateId = widgetResponse.getTemplateId();
            GroupTemplate groupTemplateById = welteRaWithWidgets.getGroupTemplateById(templateId);
            // An unknown template id only skips this update; the group loop below still runs.
            if (groupTemplateById != null) {
                groupTemplateById.getWidgets().update(widget);
            }
            // The generator makes toArray build a real Group[], so the cast holds; with template 7
            // and groups of templates 7, 7 and 3, two dashboards are removed.
            for (Group id : (Group[]) welteRaWithWidgets.getGroups().stream().filter(new GroupWidgetFilter(templateId)).toArray(i -> createGroupArray(i))) {
                dashboardRepository.removeGroupDashboard(id.getId());
            }
        }
        return serverResponse;
    }

    public static boolean matchesGroupOfWidgetTemplate(long templateId, Group group) {
        return compareGroupWidgetTemplateId(templateId, group);
    }

    private static Group[] createGroupArray(int i) {
        return new Group[i];
    }
}

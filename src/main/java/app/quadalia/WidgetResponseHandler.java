/*
 * Keeps the cached template tree in step after a successful widget response. A copy of the
 * response's widget, made with its value, is added to the template that the response names. The
 * dashboards of the groups that TemplateIdGroupPredicate selects for that template id are then
 * removed from the repository. If no tree is cached, a fetch is sent instead, and the response
 * always passes through unchanged.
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


public class WidgetResponseHandler implements TransportInterceptor {

    /**
     * True only when the group's template id equals templateId exactly.
     */
    public static boolean isInTemplate(long templateId, Group group) {
        return matchesTemplateId(templateId, group);
    }

    private static boolean matchesTemplateId(long templateId, Group group) {
        return group.getTemplateId() == templateId;
    }

    @Override
    public boolean onBeforeTransport(ServerAction action, ZenbefenService service) {
        return InterceptorDefaults.onBeforeTransport(this, action, service);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        if (!serverResponse.isSuccess()) {
            return serverResponse;
        }

        if (serverResponse instanceof WidgetResponse) {
            final WidgetResponse widgetResponse = (WidgetResponse) serverResponse;
            Widget newWidget = widgetResponse.getWidget();
            // A response without a widget has nothing to copy, so nothing is changed.
            if (newWidget == null) {
                return serverResponse;
            }

            DashboardRepository dashboardRepository = service.dashboardRepository;
            WelteRa welteRa = dashboardRepository.getWelteRaWithWidgets();

            // Without a cached tree the widget cannot be placed, so the full tree is requested
            // with the account's MANAGE_BLUEPRINTS permission and the response is returned as is.
            if (welteRa == null) {
                GetWelteRaAction action = new GetWelteRaAction(true, service.accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS));
                service.sendAction(action);
                return serverResponse;
            }

            final long dstTemplateId = widgetResponse.getTemplateId();
            //add a copy of the widget to the template
            GroupTemplate dstGroupTemplate = welteRa.getGroupTemplateById(dstTemplateId);
            // An unknown template id skips the copy, but the matching group dashboards are still
            // removed below.
            if (dstGroupTemplate != null) {
                dstGroupTemplate.getWidgets().add(newWidget.createFullCopyWithValue());
            }

            // The matching groups are gathered into an array first, so that the removal loop does
            // not walk the group collection while dashboards change.
            final Group[] groupsToRemove = (Group[]) welteRa.getGroups().stream().filter(new TemplateIdGroupPredicate(dstTemplateId)).toArray(size -> new Group[size]);
            // Each selected group's dashboard is removed from the repository by the group's id.
            for (Group group : groupsToRemove) {
                dashboardRepository.removeGroupDashboard(group.getId());
            }
        }
        return serverResponse;
    }

}

package app.quadalia;

import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.widget.GroupTemplateResponse;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.service.ZenbefenService;

/**
 * Group template deletion responses hook.
 */
public class GroupTemplateDeletionHook implements TransportInterceptor {
    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService service) {
        return TransportInterceptor.super.onBeforeTransport(serverAction, service);
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        // The template is removed from both cached WelteRa copies. A copy that is not loaded
        // is skipped rather than reloaded. Unlike tile template deletion, no organization count
        // changes.
        if (serverResponse.isSuccess()) {
            if (serverResponse instanceof final GroupTemplateResponse groupTemplateResponse) {
                final long templateId = groupTemplateResponse.getTemplateId();
                final WelteRa welteRaWithWidgets = service.dashboardRepository.getWelteRaWithWidgets();
                if (welteRaWithWidgets != null) {
                    welteRaWithWidgets.removeGroupTemplate(templateId);
                }
                final WelteRa welteRa = service.dashboardRepository.getWelteRa();
                if (welteRa != null) {
                    welteRa.removeGroupTemplate(templateId);
                }
            }
        }
        return serverResponse;
    }
}

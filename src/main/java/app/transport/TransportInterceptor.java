package app.transport;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.service.ZenbefenService;

/**
 * Hooks of the service around one action id (see ActionHandlerRegistry): onBeforeTransport may stop
 * an action before it is sent, onTransportResponse sees (and may replace) each parsed response
 * before the screens get it.
 */
public interface TransportInterceptor {

    /**
     * Returns false to stop the action. The default lets every action through.
     */
    default boolean onBeforeTransport(ServerAction action, ZenbefenService service) {
        return InterceptorDefaults.onBeforeTransport(this, action, service);
    }

    ServerResponse onTransportResponse(ServerResponse response, ZenbefenService service);
}

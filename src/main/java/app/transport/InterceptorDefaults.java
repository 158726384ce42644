package app.transport;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.service.ZenbefenService;

/**
 * The default bodies of TransportInterceptor, for implementations that call them explicitly.
 */
public final class InterceptorDefaults {

    private InterceptorDefaults() {
    }

    public static boolean onBeforeTransport(TransportInterceptor interceptor, ServerAction action, ZenbefenService service) {
        return true;
    }
}

package app.transport;


import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.service.ZenbefenService;

/**
 * Interceptor that changes nothing: actions follow the interface default and responses come back
 * untouched.
 */
public class DefaultTransportHook implements TransportInterceptor {

    /**
     * Defers to the interface's default implementation.
     *
     * @param serverAction    action to be sent
     * @param dependencyGraph the parent service
     */
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService dependencyGraph) {
        return TransportInterceptor.super.onBeforeTransport(serverAction, dependencyGraph);
    }

    /**
     * A noop implementation that returns whatever serverResponse was provided
     *
     * @param serverResponse  the response received
     * @param dependencyGraph the parent service
     * @return the same response
     */
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService dependencyGraph) {
        // Returns the same instance it was given, and null if given null.
        return serverResponse;
    }
}

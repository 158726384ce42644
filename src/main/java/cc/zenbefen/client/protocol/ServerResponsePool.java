/*
 * Pools ServerResponse and ErrorServerResponse objects in two static, unbounded, thread-safe
 * queues. Each obtain polls its queue and builds a new object if the queue is empty. Otherwise it
 * rewrites the message id, the code, the action id and, for errors, the message, so no field from
 * the previous use remains. The overloads differ in whether an action id and an error message are
 * supplied.
 */
package cc.zenbefen.client.protocol;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

final class ServerResponsePool {

    @SuppressWarnings("Convert2Diamond")
    private static final AbstractQueue<ServerResponse> responses = new ConcurrentLinkedQueue<ServerResponse>();
    @SuppressWarnings("Convert2Diamond")
    private static final AbstractQueue<ErrorServerResponse> errors = new ConcurrentLinkedQueue<ErrorServerResponse>();

    private ServerResponsePool() {
        throw new RuntimeException("should not be instantiated");
    }

    static ServerResponse obtain(final int messageId, final short code) {
        ServerResponse serverResponse = responses.poll();
        if (serverResponse == null) {
            serverResponse = new ServerResponse(messageId, code);
        } else {
            serverResponse.setMessageId(messageId);
            serverResponse.setCode(code);
            // Reset to 0 so that a reused object matches one built by the two-argument
            // constructor.
            serverResponse.setActionId((short) 0);
        }

        return serverResponse;
    }

    /**
     * Overload resolution picks this version only when the argument's static type is
     * ErrorServerResponse.
     */
    static void release(final ErrorServerResponse errorServerResponse) {
        errors.offer(errorServerResponse);
    }

    /**
     * Accepts any ServerResponse; ServerResponse.release itself keeps subclass instances from
     * being offered here.
     */
    static void release(final ServerResponse serverResponse) {
        responses.offer(serverResponse);
    }

    static ServerResponse obtain(final int messageId, final short code, final short actionId) {
        ServerResponse serverResponse = responses.poll();
        if (serverResponse == null) {
            serverResponse = new ServerResponse(messageId, code, actionId);
        } else {
            serverResponse.setMessageId(messageId);
            serverResponse.setCode(code);
            serverResponse.setActionId(actionId);
        }

        return serverResponse;
    }

    /**
     * The action id is cleared to 0 on reuse, so a value from an earlier response that carried an
     * action is not kept.
     */
    static ErrorServerResponse obtain(final int messageId, final short code, final String errorMessage) {
        ErrorServerResponse errorServerResponse = errors.poll();
        if (errorServerResponse == null) {
            errorServerResponse = new ErrorServerResponse(messageId, code, errorMessage);
        } else {
            errorServerResponse.setMessageId(messageId);
            errorServerResponse.setCode(code);
            errorServerResponse.setActionId((short) 0);
            errorServerResponse.setErrorMessage(errorMessage);
        }
        return errorServerResponse;
    }

    /**
     * Same as the overload above, but it also sets the given action id, both on a new object and
     * on a reused one.
     */
    static ErrorServerResponse obtain(final int messageId, final short code, final short action, final String errorMessage) {
        ErrorServerResponse errorServerResponse = errors.poll();
        if (errorServerResponse == null) {
            errorServerResponse = new ErrorServerResponse(messageId, code, action, errorMessage);
        } else {
            errorServerResponse.setMessageId(messageId);
            errorServerResponse.setCode(code);
            errorServerResponse.setActionId(action);
            errorServerResponse.setErrorMessage(errorMessage);
        }

        return errorServerResponse;
    }

}

/*
 * Keeps three static, unbounded, thread-safe queues of released Response, ResponseWithProjectId
 * and MessageBase objects. Each obtain method polls its queue. If the queue is empty it builds a
 * new object; otherwise it overwrites every field of the polled one, so no value from the last use
 * survives. Release methods offer the object back with no checks, so each object must be released
 * once and not used afterwards.
 */
package cc.zenbefen.client.protocol;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

final class ResponsePool {

    @SuppressWarnings("Convert2Diamond")
    private static final AbstractQueue<Response> responses = new ConcurrentLinkedQueue<Response>();
    @SuppressWarnings("Convert2Diamond")
    private static final AbstractQueue<ResponseWithProjectId> responseWithProjectIds = new ConcurrentLinkedQueue<ResponseWithProjectId>();
    @SuppressWarnings("Convert2Diamond")
    private static final AbstractQueue<MessageBase> messageBases = new ConcurrentLinkedQueue<MessageBase>();

    /**
     * Throws so that even reflection cannot make an instance; all members are static.
     */
    private ResponsePool() {
        throw new RuntimeException("should not be instantiated");
    }

    static MessageBase obtainMessageBase(final short actionId, final int messageId, final String body) {
        MessageBase messageBase = messageBases.poll();
        if (messageBase == null) {
            messageBase = new MessageBase(actionId, messageId, body);
        } else {
            messageBase.setActionId(actionId);
            messageBase.setMessageId(messageId);
            messageBase.setBody(body);
        }
        return messageBase;
    }

    static Response obtainResponse(final int messageId, final short responseCode) {
        Response response = responses.poll();
        if (response == null) {
            response = new Response(messageId, responseCode);
        } else {
            response.setMessageId(messageId);
            response.setResponseCode(responseCode);
        }
        return response;
    }

    static void release(final MessageBase messageBase) {
        messageBases.offer(messageBase);
    }

    /**
     * The overload is chosen by the argument's static type. ResponseWithProjectId overrides
     * release so that its instances reach their own queue instead of this one.
     */
    static void release(final Response response) {
        responses.offer(response);
    }

    static void release(final ResponseWithProjectId responseWithProjectId) {
        responseWithProjectIds.offer(responseWithProjectId);
    }

    /**
     * Shares its name with the two-argument version; the third argument selects this overload and
     * its return type.
     */
    static ResponseWithProjectId obtainResponse(final int messageId, final short code, final int projectId) {
        ResponseWithProjectId response = responseWithProjectIds.poll();
        if (response == null) {
            response = new ResponseWithProjectId(messageId, code, projectId);
        } else {
            response.setMessageId(messageId);
            response.setResponseCode(code);
            response.setProjectId(projectId);
        }
        return response;
    }

}

package cc.zenbefen.client.protocol.response;

import cc.zenbefen.client.protocol.BodyServerResponse;

/**
 * Status-only, string-body and error-message forms, all sharing code 72.
 */
public class OutdatedNotificationResponse extends BodyServerResponse<String> {

    public OutdatedNotificationResponse(int msgId, short status) {
        super(msgId, status, (short) 72);
    }

    public OutdatedNotificationResponse(int msgId, String str) {
        super(msgId, (short) 72, str);
    }

    public OutdatedNotificationResponse(int msgId, short status, String body) {
        super(msgId, status, (short) 72, body, null);
    }
}

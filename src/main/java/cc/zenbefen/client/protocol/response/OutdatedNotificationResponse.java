/*
 * BodyServerResponse with a String body, always tagged Action.OUTDATED_APP_NOTIFICATION. It is
 * built from a status alone, from a String body without a status argument, or from a status with a
 * body.
 */
package cc.zenbefen.client.protocol.response;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;

public class OutdatedNotificationResponse extends BodyServerResponse<String> {

    public OutdatedNotificationResponse(int msgId, short status) {
        super(msgId, status, Action.OUTDATED_APP_NOTIFICATION);
    }

    public OutdatedNotificationResponse(int msgId, String str) {
        super(msgId, Action.OUTDATED_APP_NOTIFICATION, str);
    }

    public OutdatedNotificationResponse(int msgId, short status, String body) {
        super(msgId, status, Action.OUTDATED_APP_NOTIFICATION, body, null);
    }
}

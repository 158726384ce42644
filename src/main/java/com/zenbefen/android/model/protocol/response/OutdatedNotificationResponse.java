/*
 * Response with a String body that puts the constant 72 into every superclass call: as the body
 * code in the two code-taking constructors, and as the code when a decoded body is given.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.BodyServerResponse;

public class OutdatedNotificationResponse extends BodyServerResponse<String> {

    public OutdatedNotificationResponse(int msgId, short code) {
        super(msgId, code, (short) 72);
    }

    public OutdatedNotificationResponse(int msgId, String body) {
        super(msgId, (short) 72, body);
    }

    public OutdatedNotificationResponse(int msgId, short code, String bodyContent) {
        super(msgId, code, (short) 72, bodyContent);
    }

}

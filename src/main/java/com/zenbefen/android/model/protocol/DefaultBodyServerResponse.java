/*
 * Fixes the body type of BodyServerResponse to String and forwards each constructor unchanged, so
 * the body form answers with code 200 and the other two carry no body.
 */
package com.zenbefen.android.model.protocol;

public class DefaultBodyServerResponse extends BodyServerResponse<String> {

    public DefaultBodyServerResponse(int id, short code, short actionId) {
        super(id, code, actionId);
    }

    public DefaultBodyServerResponse(int id, short actionId, String body) {
        super(id, actionId, body);
    }

    public DefaultBodyServerResponse(int id, short code, short actionId, String errorMessage) {
        super(id, code, actionId, errorMessage);
    }

}

/*
 * Response that adds a typed body to the id, status code and action id kept by its parent. The
 * body constructor sets the code to 200; the other constructors leave the body null.
 */
package com.zenbefen.android.model.protocol;

public class BodyServerResponse<T> extends AbstractErrorServerResponse {

    private T body;

    public BodyServerResponse(int id, short code, short actionId) {
        super(id, code, actionId);
    }

    public T getObjectBody() {
        return body;
    }

    @Override
    public void release() {
        super.release();
        // Cleared after the parent's release so a released response no longer holds the old
        // payload.
        body = null;
    }

    protected void setBody(T body) {
        this.body = body;
    }

    public BodyServerResponse(int id, short actionId, T body) {
        super(id, (short) 200, actionId);
        this.body = body;
    }

    public BodyServerResponse(int id, short code, short actionId, String errorMessage) {
        super(id, code, actionId, errorMessage);
    }

}

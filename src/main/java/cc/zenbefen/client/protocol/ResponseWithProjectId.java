/*
 * Adds a project id to Response and pools its instances in a queue of their own, separate from
 * plain responses.
 */
package cc.zenbefen.client.protocol;

public class ResponseWithProjectId extends Response {

    private int projectId;

    ResponseWithProjectId(final int messageId, final short code, final int projectId) {
        super(messageId, code);
        this.projectId = projectId;
    }

    public static ResponseWithProjectId obtain(final int messageId, final int code, final int projectId) {
        return ResponsePool.obtainResponse(messageId, (short) code, projectId);
    }

    public static ResponseWithProjectId obtain(final int messageId, final short code, final int projectId) {
        return ResponsePool.obtainResponse(messageId, code, projectId);
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * Without this override, the inherited release would pass this as a Response and put it in the
     * plain queue, where a two-argument obtain could return it with a leftover project id.
     */
    @Override
    public void release() {
        ResponsePool.release(this);
    }

    void setProjectId(final int projectId) {
        this.projectId = projectId;
    }

}

/*
 * Server response carrying a notification's message, an optional title and a deviceId. Both
 * constructors hand the superclass the fixed value 200 in the second position and the status
 * argument in the third. The shorter constructor leaves title null.
 */
package cc.zenbefen.client.protocol.response;

import cc.zenbefen.client.protocol.ServerResponse;

public class NotificationResponse extends ServerResponse {

    private final String title;
    private final String message;
    private final int deviceId;

    public NotificationResponse(int msgId, short status, String title, String message, int deviceId) {
        super(msgId, (short) 200, status);
        this.title = title;
        this.message = message;
        this.deviceId = deviceId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the deviceId given to the constructor.
     */
    public int getProjectId() {
        return deviceId;
    }

    public String getTitle() {
        return title;
    }

    public NotificationResponse(int msgId, short status, String message, int deviceId) {
        super(msgId, (short) 200, status);
        this.title = null;
        this.message = message;
        this.deviceId = deviceId;
    }
}

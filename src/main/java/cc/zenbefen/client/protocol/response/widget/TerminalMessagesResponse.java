/*
 * Response for GET_DEVICE_DASH_TERMINAL_MSGS that holds a data stream id, a device id and, on
 * success, the terminal messages that have text. The success constructor uses code 200 and keeps
 * only messages that pass hasMessage. The two other constructors carry an error code, with or
 * without text, and leave messages null.
 */
package cc.zenbefen.client.protocol.response.widget;

import android.text.TextUtils;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.widget.displays.terminal.TerminalMessage;

import java.util.Arrays;

public class TerminalMessagesResponse extends AbstractErrorServerResponse {

    private final TerminalMessage[] messages;
    private final int dataStreamId;
    private final int deviceId;

    public TerminalMessagesResponse(int messageId, int dataStreamId, int deviceId, TerminalMessage[] messages) {
        super(messageId, (short) 200, Action.GET_DEVICE_DASH_TERMINAL_MSGS);
        this.dataStreamId = dataStreamId;
        this.deviceId = deviceId;
        // Filtering builds a new array. For example, three messages where one has empty text
        // produce an array of two. A null array or a null element throws NullPointerException.
        this.messages = Arrays.stream(messages)
                .filter(TerminalMessagesResponse::hasMessage)
                .toArray(TerminalMessage[]::new);
    }

    /**
     * TextUtils.isEmpty is true for both null and zero-length text, so messages of either kind are
     * dropped.
     */
    public static boolean hasMessage(TerminalMessage message) {
        return !TextUtils.isEmpty(message.getMessage());
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Returns null for responses built by the two error constructors.
     */
    public TerminalMessage[] getMessages() {
        return messages;
    }

    public TerminalMessagesResponse(int messageId, short code, int dataStreamId, int deviceId) {
        super(messageId, code, Action.GET_DEVICE_DASH_TERMINAL_MSGS);
        this.dataStreamId = dataStreamId;
        this.deviceId = deviceId;
        this.messages = null;
    }

    public TerminalMessagesResponse(int messageId, short code, String text, int dataStreamId, int deviceId) {
        super(messageId, code, Action.GET_DEVICE_DASH_TERMINAL_MSGS, text);
        this.dataStreamId = dataStreamId;
        this.deviceId = deviceId;
        this.messages = null;
    }

}

/*
 * Parses one null-separated text body into the fields of a pin message, all set once in the
 * constructor and then final. The body must be at least twelve characters long and split into four
 * parts: a dash-joined project, widget and group id; a pin type character followed by a mode
 * character; a pin index; and a value. The literal text null in the value part becomes a null
 * value. A malformed shape raises the private ParseException, while a non-numeric id or index
 * raises NumberFormatException from parseInt.
 */
package cc.zenbefen.client.protocol;

import android.text.TextUtils;

import cc.zenbefen.model.core.enums.PinType;

import java.util.Arrays;

public class GroupMessage {

    private static final int MINIMUM_BODY_SIZE = 12;

    public final int projectId;
    public final int widgetId;
    public final int groupId;
    public final PinType pinType;
    public final char mode;
    public final int pinIndex;
    public final String pinValue;

    public GroupMessage(final String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            throw new ParseException("strange body string: " + body);
        }

        // The limit of 4 keeps any further \0 inside the value, so "1-2-3\0ab\04\0x\0y" gives the
        // value "x\0y".
        final String[] parts = body.split("\0", 4);

        if (parts.length <= 3 || parts[1].length() < 2 || TextUtils.isEmpty(parts[2]) || TextUtils.isEmpty(parts[3])) {
            throw new ParseException("strange body parts: " + Arrays.toString(parts));
        }

        // A negative id adds another dash, so "-1-2-3" splits into four pieces and is rejected.
        final String[] firstBodyChunk = parts[0].split("-");
        if (firstBodyChunk.length != 3) {
            throw new ParseException("strange body first part: " + parts[0]);
        }
        projectId = Integer.parseInt(firstBodyChunk[0]);
        widgetId = Integer.parseInt(firstBodyChunk[1]);
        groupId = Integer.parseInt(firstBodyChunk[2]);

        pinType = PinType.getPinTypeBasedOnChar(parts[1].charAt(0));
        mode = parts[1].charAt(1);

        pinIndex = Integer.parseInt(parts[2]);
        if ("null".equals(parts[3])) {
            pinValue = null;
        } else {
            pinValue = parts[3];
        }
    }

    @Override
    public String toString() {
        return "HardwareMessage{"
                + "projectId=" + projectId
                + ", widgetId=" + widgetId
                + ", deviceId=" + groupId
                + ", pinType=" + pinType
                + ", pinIndex=" + pinIndex
                + ", pinValue='" + pinValue + '\''
                + ", mode=" + mode
                + '}';
    }

    private static class ParseException extends RuntimeException {

        private ParseException(final String message) {
            super(message);
        }

    }

}

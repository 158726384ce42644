/*
 * Parses a group hardware message into immutable fields. The body has four NUL-separated parts: a
 * projectId-widgetId-groupId target, a two-character mark (pin type char first, mode second), a
 * pin index, and a value. Malformed bodies throw the private ParseException, and non-numeric ids
 * or index throw NumberFormatException.
 */
package com.zenbefen.android.model.protocol;

import android.text.TextUtils;

import com.zenbefen.android.model.enums.PinType;

import java.util.Arrays;

public class GroupMessage {

    private static class ParseException extends RuntimeException {

        private ParseException(String message) {
            super(message);
        }

    }

    public final int projectId;
    public final int widgetId;
    public final int groupId;
    public final PinType pinType;
    public final int pinIndex;
    public final String pinValue;
    public final char mode;

    private static final int MINIMUM_BODY_SIZE = 12;

    public GroupMessage(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            throw new ParseException("strange body string: " + body);
        }

        // Limit 4 leaves any later separators inside params[3], so a value may itself contain
        // NULs. For example, 12-7-3, dw, 4 and 1 joined by NULs give projectId 12, widgetId 7,
        // groupId 3, type from 'd', mode 'w', pinIndex 4, pinValue "1".
        String[] params = body.split(HardwareMessage.BODY_SEPARATOR, 4);

        if (params.length <= 3 || params[1].length() < 2 || TextUtils.isEmpty(params[2]) || TextUtils.isEmpty(params[3])) {
            throw new ParseException("strange body parts: " + Arrays.toString(params));
        }

        // Needs exactly three dash-separated ids; "12--7-3" splits into four parts and is
        // rejected.
        String[] parts = params[0].split(HardwareMessage.DEVICE_SEPARATOR);
        if (parts.length != 3) {
            throw new ParseException("strange body first part: " + params[0]);
        }

        this.projectId = Integer.parseInt(parts[0]);
        this.widgetId = Integer.parseInt(parts[1]);
        this.groupId = Integer.parseInt(parts[2]);

        this.pinType = PinType.getPinTypeBasedOnChar(params[1].charAt(0));
        this.mode = params[1].charAt(1);
        this.pinIndex = Integer.parseInt(params[2]);

        // The literal text "null" stands for no value and is stored as a Java null.
        if ("null".equals(params[3])) {
            this.pinValue = null;
        } else {
            this.pinValue = params[3];
        }
    }

    @Override
    public String toString() {
        return "HardwareMessage{" +
                "projectId=" + projectId +
                ", widgetId=" + widgetId +
                ", deviceId=" + groupId +
                ", pinType=" + pinType +
                ", pinIndex=" + pinIndex +
                ", pinValue='" + pinValue + '\'' +
                ", mode=" + mode +
                '}';
    }
}

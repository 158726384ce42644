package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.enums.PinType;

import java.util.Arrays;

import text.EditLayoutListener;

public class HardwareMessage {

    private static class ParseException extends RuntimeException {

        private ParseException(String message) {
            super(message);
        }

    }

    public static final String DEVICE_SEPARATOR = "-";
    public static final String BODY_SEPARATOR = "\u0000";
    public static final char BODY_SEPARATOR_CHAR = '\0';
    public static final char UPDATE = 'u';
    public static final char WRITE = 'w';
    public static final char READ = 'r';
    public static final char MULTIPLE_SYNC = 'm';

    public final int deviceId;
    public final PinType pinType;
    public final int pinIndex;
    public final String pinValue;
    public final char mode;

    private static final int MINIMUM_BODY_SIZE = 6;

    public HardwareMessage(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            throw new ParseException("strange body string: " + body);
        }

        String[] params = body.split(BODY_SEPARATOR, 4);

        if (params.length <= 3 || params[1].length() < 2 || params[2].equals("") || params[3].equals("")) {
            throw new ParseException("strange body parts: " + Arrays.toString(params));
        }

        this.deviceId = Integer.parseInt(params[0]);
        this.pinType = PinType.getPinTypeBasedOnChar(params[1].charAt(0));
        this.mode = params[1].charAt(1);
        this.pinIndex = Integer.parseInt(params[2]);
        if ("null".equals(params[3])) {
            this.pinValue = null;
        } else {
            this.pinValue = params[3];
        }
    }

    public static boolean verify(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            return false;
        }

        String[] params = body.split(BODY_SEPARATOR, 4);

        if (params.length <= 3 || params[1].length() < 2 || params[2].equals("") || params[3].equals("")) {
            return false;
        }

        return true;
    }

    public static boolean verify(String body, int length) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            return false;
        }

        String[] params = body.split(BODY_SEPARATOR, length);
        return (params.length == length);
    }

    public static String[] split(String body) {
        if (body == null) {
            return new String[0];
        }
        return body.split(BODY_SEPARATOR);
    }

    public static String[] getTargetPair(String target) {
        return target.split(DEVICE_SEPARATOR);
    }

    public static String createTargetPair(int projectId, int deviceId, int widgetId) {
        return projectId + DEVICE_SEPARATOR + deviceId + DEVICE_SEPARATOR + widgetId;
    }

    public static String createTargetPair(int projectId, int deviceId) {
        return projectId + DEVICE_SEPARATOR + deviceId;
    }

    public static String createPinMark(char mode, char pinType) {
        return String.format("%c%c", mode, pinType);
    }

    public static String create(String... args) {
        return EditLayoutListener.join(args, BODY_SEPARATOR);
    }

    public static String create(Object... args) {
        return EditLayoutListener.join(args, BODY_SEPARATOR);
    }

    public static String create(String[] args, int offset, int length) {
        return EditLayoutListener.joinRange(args, BODY_SEPARATOR, offset, length);
    }

    @Override
    public String toString() {
        return "HardwareMessage{" +
                "deviceId=" + deviceId +
                ", pinType=" + pinType +
                ", pinIndex=" + pinIndex +
                ", pinValue='" + pinValue + '\'' +
                ", mode=" + mode +
                '}';
    }
}

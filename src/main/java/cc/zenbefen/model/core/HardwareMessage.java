/*
 * Parses and builds the NUL-separated message bodies described below, plus hyphen-joined target
 * pair strings. The constructor splits a body into at most four parts, so the value may itself
 * contain separators, then checks the parts and parses them into public final fields. verify
 * applies the same checks without throwing or parsing numbers, and verify with a count only checks
 * the number of parts. The create and split helpers join and break bodies on the separator without
 * any checks.
 */
package cc.zenbefen.model.core;

import cc.zenbefen.model.core.enums.PinType;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * Body string made of parts separated by the 0 symbol:
 * <deviceId><0><pinType><mode><0><pinIndex><0><value>
 * Where the pin mark is a 2 symbol ascii string like
 * "vw", "dw", "ar". Pin - ascii number, without paddings.
 * value - any ascii string.
 */
public class HardwareMessage {

    public static final char BODY_SEPARATOR_CHAR = 0;
    public static final String BODY_SEPARATOR = "\0";
    public static final String DEVICE_SEPARATOR = "-";
    /**
     * Bodies shorter than this are rejected before any splitting.
     */
    private static final int MINIMUM_BODY_SIZE = 6;

    public static final char WRITE = 'w';
    public static final char READ = 'r';
    public static final char MULTIPLE_SYNC = 'm';
    public static final char UPDATE = 'u';

    public final int deviceId;
    public final char mode;
    public final int pinIndex;
    public final PinType pinType;
    public final String pinValue;

    /**
     * Example: "12\0vw\03\0on" gives device 12, mode 'w', pin index 3 and value "on", with the pin
     * type chosen from 'v'. Because the split stops at four parts, a value "a\0b" stays whole. Bad
     * structure throws the private ParseException; a non-numeric device id or pin throws
     * NumberFormatException from parseInt instead.
     */
    public HardwareMessage(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            throw new ParseException("strange body string: " + body);
        }

        //<deviceId><0><pinType><mode><0><pin><0><value>
        String[] parts = body.split(BODY_SEPARATOR, 4);
        // Requires four parts, a pin mark of at least two characters, and non-empty pin and value;
        // the device id is not checked here, so an empty one fails in parseInt.
        if (parts.length <= 3 || parts[1].length() < 2 || parts[2].equals("") || parts[3].equals("")) {
            throw new ParseException("strange body parts: " + Arrays.toString(parts));
        }

        this.deviceId = Integer.parseInt(parts[0]);
        this.pinType = PinType.getPinTypeBasedOnChar(parts[1].charAt(0));
        this.mode = parts[1].charAt(1);
        this.pinIndex = Integer.parseInt(parts[2]);

        //"null" string means a null value
        if ("null".equals(parts[3])) {
            this.pinValue = null;
        } else {
            this.pinValue = parts[3];
        }
    }

    /**
     * StringUtils.join renders null elements as empty strings, so a null part leaves two adjacent
     * separators.
     */
    public static String create(Object... parts) {
        return StringUtils.join(parts, BODY_SEPARATOR);
    }

    public static String create(String... parts) {
        return StringUtils.join(parts, BODY_SEPARATOR);
    }

    /**
     * from is inclusive and to is exclusive.
     */
    public static String create(String[] args, int from, int to) {
        return StringUtils.join(args, BODY_SEPARATOR, from, to);
    }

    /**
     * No split limit, so separators inside a value split it too, and String.split drops trailing
     * empty parts.
     */
    public static String[] split(String originBody) {
        if (originBody == null) {
            return new String[0];
        }
        return originBody.split(BODY_SEPARATOR);
    }

    /**
     * For example type 'v' and mode 'w' give "vw".
     */
    public static String createPinMark(char type, char mode) {
        return String.format("%c%c", type, mode);
    }

    /**
     * Same structural checks as the constructor, but numbers are not parsed, so true does not
     * guarantee the constructor succeeds.
     */
    public static boolean verify(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            return false;
        }

        //<deviceId><0><pinType><mode><0><pin><0><value>
        String[] parts = body.split(BODY_SEPARATOR, 4);
        if (parts.length <= 3 || parts[1].length() < 2 || parts[2].equals("") || parts[3].equals("")) {
            return false;
        }

        return true;
    }

    /**
     * With a positive limit the array never exceeds expectedPartsSize, so this is true when the
     * body has at least expectedPartsSize - 1 separators; for 3, "a\0b\0c\0d" splits to "a", "b",
     * "c\0d" and passes.
     */
    public static boolean verify(String body, int expectedPartsSize) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            return false;
        }

        String[] parts = body.split(BODY_SEPARATOR, expectedPartsSize);
        return parts.length == expectedPartsSize;
    }

    /**
     * For example device 5, pin 3 and pin type 1 give "5-3-1".
     */
    public static String createTargetPair(int deviceId, int pin, int pinType) {
        return deviceId + DEVICE_SEPARATOR + pin + DEVICE_SEPARATOR + pinType;
    }

    public static String createTargetPair(int deviceId, int pin) {
        return deviceId + DEVICE_SEPARATOR + pin;
    }

    /**
     * Splits on the hyphen and returns the pieces as strings without parsing them.
     */
    public static String[] getTargetPair(String targetPair) {
        return targetPair.split(DEVICE_SEPARATOR);
    }

    @Override
    public String toString() {
        return "HardwareMessage{"
                + "deviceId=" + deviceId
                + ", pinType=" + pinType
                + ", pinIndex=" + pinIndex
                + ", pinValue='" + pinValue + '\''
                + ", mode=" + mode
                + '}';
    }

    /**
     * Private, so callers outside this class can only catch it as RuntimeException.
     */
    private static class ParseException extends RuntimeException {

        private ParseException(String message) {
            super(message);
        }
    }

}

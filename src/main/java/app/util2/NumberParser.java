package app.util2;

/**
 * Reads numbers from the text values that devices and the server send. Every method takes the
 * value to return when the text is null, empty or not a number, so callers never see an
 * exception. Surrounding spaces are ignored, and the integer readers also accept a decimal such
 * as "12.0" or "12.7", keeping its whole part (12).
 */
public abstract class NumberParser {

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String text = value.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(text);
                return Double.isNaN(d) ? defaultValue : (int) d;
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    /**
     * Text that is not a number gives Integer.MIN_VALUE, which matches no real id or index.
     */
    public static int parseInt(String value) {
        return parseInt(value, Integer.MIN_VALUE);
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String text = value.trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(text);
                return Double.isNaN(d) ? defaultValue : (long) d;
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

package app.util2;

import android.text.TextUtils;

public abstract class StringUtils {
    // Values starting with "e" are read as a hexadecimal character code
    public static String unescapeHexChar(String str) {
        // Null or empty returns "". A value that starts with "e" but is not hex throws
        // NumberFormatException, and the parsed code keeps only its low 16 bits.
        return !TextUtils.isEmpty(str) ? str.startsWith("e") ? String.valueOf((char) Long.parseLong(str, 16)) : str : "";
    }

    public static String unescapeHexCharOrDefault(String str, String def) {
        // Same as unescapeHexChar, but null or empty returns def.
        return !TextUtils.isEmpty(str) ? str.startsWith("e") ? String.valueOf((char) Long.parseLong(str, 16)) : str : def;
    }
}

/*
 * Title-cases the first letter of each whitespace-separated word and tests strings for blankness.
 * The CharSequence overload leaves styled text untouched and sends everything else through the
 * String version.
 */
package app.util2;

import android.text.Spannable;

import android.text.TextUtils;

public abstract class TextFormatUtils {
    public static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        boolean shouldBeUpper = true;
        char[] chars = str.toCharArray();
        // Only the first character after the start or after whitespace changes: "hello wORLD"
        // becomes "Hello WORLD".
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (Character.isWhitespace(ch)) {
                shouldBeUpper = true;
            } else if (shouldBeUpper) {
                chars[i] = Character.toTitleCase(ch);
                shouldBeUpper = false;
            }
        }
        return new String(chars);
    }

    public static CharSequence capitalizeWords(CharSequence text) {
        if (text == null) {
            return null;
        }
        if (text instanceof Spannable) {
            Object[] spans = ((Spannable) text).getSpans(0, text.length(), Object.class);
            // Spannable text without spans comes back as a plain String; text with any span is
            // returned unchanged, so its styling is not lost.
            if (spans == null || spans.length == 0) {
                return capitalizeWords(text.toString());
            }
            return text;
        }
        if (text instanceof String) {
            return capitalizeWords((String) text);
        }
        return capitalizeWords(text.toString());
    }

    public static boolean isBlank(String str) {
        // Null, empty, or made only of characters that trim removes, such as "  ", counts as
        // blank.
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }
}

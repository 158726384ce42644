/*
 * Flags strings that do not look like a phone number, using one precompiled pattern shared by
 * every call.
 */
package cc.zenbefen.theme.utils;

import java.util.regex.Pattern;

public abstract class PhoneNumberValidator {

    private static final Pattern phonePattern = Pattern.compile("^[+]?[0-9]{0,4}[\\s]?[(]?[0-9]{1,4}[)]?[-\\s./0-9]{0,15}$");

    public static boolean isNotPhoneNumber(String phone){
        // Null returns false, so null is never flagged; "+1 (555) 123-4567" matches and gives
        // false, while "abc" gives true.
        return phone != null && !phonePattern.matcher(phone).matches();
    }
}

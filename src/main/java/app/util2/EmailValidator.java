/*
 * Accepts a string only if it is non-empty and the platform email pattern matches the whole of it;
 * null and empty give false.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Patterns;

public abstract class EmailValidator {
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

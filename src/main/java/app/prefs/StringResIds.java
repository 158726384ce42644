/*
 * Exposes two static, reassignable string resource ids that are read as a pair.
 */
package app.prefs;

import com.zenbefen.android.R;

public abstract class StringResIds {
    public static int firstResId = R.string.password_strength_first;
    public static int secondResId = R.string.password_strength_second;
}

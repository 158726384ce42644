/*
 * Exposes one static, reassignable drawable resource id for shared lookup.
 */
package app.prefs;

import com.zenbefen.android.R;

public abstract class IconResIds {

    public static int resId = R.drawable.rgb_icon;
}

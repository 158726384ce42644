package app.res3;

import com.zenbefen.android.R;

/**
 * Theme attributes the screens read colors from.
 */
public abstract class ThemeAttrs {
    public static int mainContainer = R.attr.mainContainer;
}

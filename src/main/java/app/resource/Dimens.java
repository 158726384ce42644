package app.resource;

import com.zenbefen.android.R;

/**
 * Dimensions read by the sliding menu screen.
 */
public abstract class Dimens {
    public static int slidingMenuWidth = R.dimen.sliding_menu_width;
}

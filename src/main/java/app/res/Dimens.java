package app.res;

import com.zenbefen.android.R;

/**
 * Dimensions read by the widget canvas's menu.
 */
public abstract class Dimens {
    public static int spacing = R.dimen.list_item_spacing;
}

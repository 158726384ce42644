package app.styles;

import com.zenbefen.android.R;

/**
 * Dimensions of the theme read by the widget canvas.
 */
public abstract class ThemeDimens {
    public static int toolboxMargin = R.dimen.toolbox_margin;
}

package app.resource;

import com.zenbefen.android.R;

/**
 * Resource ids read by the side panel screen; the four ConstraintSet layouts of its window states
 * are held here too.
 */
public abstract class StringRes {
    public static int stringIdD = R.layout.side_panel_single_closed;
    public static int stringIdE = R.layout.side_panel_single_opened;
    public static int stringIdF = R.layout.side_panel_dual_closed;
    public static int stringIdG = R.layout.side_panel_dual_opened;
}

package app.res3;

import com.zenbefen.android.R;

/**
 * Animations of the side panel's fragments.
 */
public abstract class AnimRes {
    public static int animEnterLandscape = R.anim.side_panel_enter_landscape;
    public static int animPopExitLandscape = R.anim.side_panel_exit_landscape;
    public static int animEnterPortrait = R.anim.side_panel_enter_portrait;
    public static int animPopExitPortrait = R.anim.side_panel_exit_portrait;
    public static int animHold = R.anim.side_panel_hold;

    // shell: the widget editors' closing transition
    public static int enter = android.R.anim.fade_in;
    public static int exit = android.R.anim.fade_out;
}

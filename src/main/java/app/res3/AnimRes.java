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
    // pages and the constructor's screens: what comes to the front fades in, what leaves fades out
    public static int enterAnim = R.anim.page_enter;
    public static int exitAnim = R.anim.page_exit;
    public static int slideToTopExitAnim = R.anim.page_slide_to_top_exit;
    public static int closeAnim = R.anim.page_close;
    // opening a page: it slides in to the left (or just appears), the screen under it slides out to the left
    public static int slide_left_to_right = R.anim.page_slide_in_to_left;
    public static int dummy = R.anim.page_no_animation;
    public static int slide_right_to_left = R.anim.page_slide_out_to_left;

    // shell: the widget editors' closing transition
    public static int enter = android.R.anim.fade_in;
    public static int exit = android.R.anim.fade_out;
    // the widget editor's pushed screens: a popped one fades out
    public static int popExit = android.R.anim.fade_out;
    // the template editors' closing transition
    public static int close_enter = android.R.anim.fade_in;
    public static int close_exit = android.R.anim.fade_out;
    // the tile template editor: a pushed screen fades in over the held one, closing fades out
    public static int fragmentEnter = R.anim.page_enter;
    public static int hold = R.anim.side_panel_hold;
    public static int fragmentPopExit = R.anim.page_exit;
    public static int activityExit = R.anim.page_close;
}

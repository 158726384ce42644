package app.res3;

/**
 * State list animators of the UI kit's app bars. Like the other holders, the fields hold the ids in
 * the app's R class and are not final.
 */
public abstract class AnimatorIds {
    public static int appBarFlat = com.zenbefen.android.R.animator.app_bar_flat;
    public static int appBarElevated = com.zenbefen.android.R.animator.app_bar_elevated;
    public static int iconButtonShadow = com.zenbefen.android.R.animator.icon_button_shadow;
}

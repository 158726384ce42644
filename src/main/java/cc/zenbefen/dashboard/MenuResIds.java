package cc.zenbefen.dashboard;

public abstract class MenuResIds {
    /**
     * All nine fields are non-final statics, so readers get current values at run time rather than
     * inlined constants.
     */
    public static int menuRes0 = 2131230878;
    public static int menuRes1 = 2131230896;
    public static int menuRes2 = 2131230952;
    public static int menuRes3 = 2131230959;
    public static int menuRes4 = 2131231198;
    public static int menuRes5 = 2131231200;
    public static int menuRes6 = 2131231201;
    public static int menuRes7 = 2131231208;
    public static int menuRes8 = 2131231209;
    /** RGB widget: the hue/brightness field and the opaque copy that colours the thumb. */
    public static int menu_rgb_5 = com.zenbefen.android.R.drawable.rgb_hue_brightness;
    public static int menu_rgb_6 = com.zenbefen.android.R.drawable.rgb_hue_brightness_mask;
    /** RGB light control: the icons of the two animation modes. */
    public static int icAnimationWithColor = com.zenbefen.android.R.drawable.rgb_animation_with_color;
    public static int icAnimationWithoutColor = com.zenbefen.android.R.drawable.rgb_animation_without_color;
}

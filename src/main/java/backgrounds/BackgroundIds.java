package backgrounds;

/**
 * Theme attributes naming the background styles of the shell's panels.
 */
public abstract class BackgroundIds {
    /** The BackgroundView style of the side menu's list. */
    public static int menuBackground = com.zenbefen.android.R.attr.menuBackground;
}

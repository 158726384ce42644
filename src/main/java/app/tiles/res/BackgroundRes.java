package app.tiles.res;

/**
 * Theme attributes of the device screens' backgrounds.
 */
public final class BackgroundRes {
    public static int screen = com.zenbefen.android.R.attr.shellBackground;

    private BackgroundRes() {
    }
}

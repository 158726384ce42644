package app.ui.res;

/**
 * Resource ids that the bindings of this package name, valued from R; like the other holders,
 * the fields are not final.
 */
public abstract class IdRes {
    public static int chip = com.zenbefen.android.R.id.chip;
}

package app.resources5;

/**
 * String array ids read by the billing screens.
 */
public abstract class ArrayIds {

    public static int bp_restore_includes = com.zenbefen.android.R.array.bp_restore_includes;
}

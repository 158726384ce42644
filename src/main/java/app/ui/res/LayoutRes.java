package app.ui.res;

/**
 * Resource ids that the bindings of this package name, valued from R; like the other holders,
 * the fields are not final.
 */
public abstract class LayoutRes {
    public static int chipLayout = com.zenbefen.android.R.layout.chip_layout;
    public static int materialButtonLayout = com.zenbefen.android.R.layout.material_button_layout;
}

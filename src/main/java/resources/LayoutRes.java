package resources;

/**
 * Layout ids of the screens that set their content by holder name. Each field holds the id in the
 * app's R class and is not final.
 */
public abstract class LayoutRes {
    /** TileActivity: one fragment container that holds the device's tab navigation. */
    public static int activity_tile = com.zenbefen.android.R.layout.fragment_container;
}

/*
 * Exposes three Android view resource ids, map_locate_button, map_fit_button and map_view, through
 * mutable static fields.
 */
package app.map3;

public abstract class ViewIds {
    public static int firstViewId = com.zenbefen.android.R.id.map_locate_button;
    public static int secondViewId = com.zenbefen.android.R.id.map_fit_button;
    public static int thirdViewId = com.zenbefen.android.R.id.map_view;
}

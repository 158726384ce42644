/*
 * Exposes the widget_map layout resource id through a mutable static field.
 */
package app.map3;

public abstract class LayoutIds {
    public static int layoutId = com.zenbefen.android.R.layout.widget_map;
}

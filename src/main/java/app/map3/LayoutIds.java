package app.map3;

/**
 * Static layout id; it is not final, so callers may reassign it.
 */
public abstract class LayoutIds {
    public static int layoutId = R.layout.map_3x2_point17_widget;
}

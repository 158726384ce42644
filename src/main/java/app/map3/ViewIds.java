package app.map3;

/**
 * Static view ids; they are not final, so any caller may reassign them.
 */
public abstract class ViewIds {
    public static int firstViewId = R.id.etInterval;
    public static int secondViewId = R.id.labelCount;
    public static int thirdViewId = R.id.tvDeltaText;
}

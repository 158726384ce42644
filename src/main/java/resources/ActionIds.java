package resources;

/**
 * View ids that screens look up by holder name. Each field holds the id in the app's R class and
 * is not final.
 */
public abstract class ActionIds {
    public static int fragment_container = com.zenbefen.android.R.id.fragment_container;
}

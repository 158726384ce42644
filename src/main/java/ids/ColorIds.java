package ids;

/**
 * Theme attributes of the automation list's background, looked up by name. Each field holds the
 * id in the app's R class and is not final.
 */
public abstract class ColorIds {

    // automations, notifications, timeline, push
    public static int background = com.zenbefen.android.R.attr.automationListBackground;
}

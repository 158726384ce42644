package ids;

/**
 * Text appearances of the placeholders a push or mail action's text may hold: the organization
 * name under each wording of the organization, the device, the trigger value and the template
 * name. All are marked alike. Each field holds the style in the app's R class and is not final.
 */
public abstract class TermIds {
    public static int TERM_ORG = com.zenbefen.android.R.style.TextAppearance_Automation_Placeholder;
    public static int TERM_HOME = com.zenbefen.android.R.style.TextAppearance_Automation_Placeholder;
    public static int TERM_COMPANY = com.zenbefen.android.R.style.TextAppearance_Automation_Placeholder;
    public static int TERM_HOUSEHOLD = com.zenbefen.android.R.style.TextAppearance_Automation_Placeholder;
    public static int TERM_FAMILY = com.zenbefen.android.R.style.TextAppearance_Automation_Placeholder;
    public static int TERM_SITE = com.zenbefen.android.R.style.TextAppearance_Automation_Placeholder;
    public static int TERM_DEVICE = com.zenbefen.android.R.style.TextAppearance_Automation_Placeholder;
    public static int TERM_TRIGGER_VALUE = com.zenbefen.android.R.style.TextAppearance_Automation_Placeholder;
    public static int TERM_TEMPLATE_NAME = com.zenbefen.android.R.style.TextAppearance_Automation_Placeholder;
}

package app.resources5;

/**
 * Resource ids.
 */
public abstract class DayPickerIds {

    /**
     * Not final, so these can be used only where a run-time value is accepted, not as case labels.
     */
    public static int id_7f030007 = 2130903047;

    public static int id_7f03000d = 2130903053;

    public static int id_7f03000e = 2130903054;

    // shell: the phrases the permission-denied screen sets in bold
    public static int dayPickerId3 = com.zenbefen.android.R.array.permission_denied_bold_phrases;

    // provisioning: the phrases a permission rationale title sets in bold
    public static int dayPickerId2 = com.zenbefen.android.R.array.prov_permission_bold_phrases;
}

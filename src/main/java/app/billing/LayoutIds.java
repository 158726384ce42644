package app.billing;

/**
 * Layouts of the billing views; each field holds the layout's id in the app's R class. Like the
 * other holders, the fields are not final.
 */
public abstract class LayoutIds {
    public static int billingSnackbar = com.zenbefen.android.R.layout.billing_snackbar;
}

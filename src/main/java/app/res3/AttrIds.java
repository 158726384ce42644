package app.res3;

/**
 * Theme attributes that name the themes of the app's dialogs (read through app.dialogs.ThemeAttrs).
 * Like the other holders, the fields are not final.
 */
public abstract class AttrIds {
    /** The theme of plain dialogs. */
    public static int primaryAttr = androidx.appcompat.R.attr.dialogTheme;
    /** The theme of bottom sheets. */
    public static int secondaryAttr = com.google.android.material.R.attr.bottomSheetDialogTheme;
    /** The subtitle colour of the side-panel list picker's rows (ListPickerDialog2). */
    public static int subtitleColorAttr = com.zenbefen.android.R.attr.colorOnSurfaceVariant;
}

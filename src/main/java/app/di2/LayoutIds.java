/*
 * Holds layout-named ints in public static fields that are not final; six are literal numbers,
 * while headerLayout copies an id from the app's R.bool.
 */
package app.di2;

public abstract class LayoutIds {
   public static int dialogLayout = 2131034129;
   public static int emptyLayout = 2131034121;
   public static int footerLayout = 2131034127;
   public static int headerLayout = com.zenbefen.android.R.bool.single_device_app;
   public static int itemLayout = 2131034128;
   public static int loadingLayout = 2131034114;
   public static int toolbarLayout = 2131034130;
}

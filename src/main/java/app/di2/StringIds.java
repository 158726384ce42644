/*
 * Holds text-named ints in public static fields that are not final, so any code can reassign them;
 * the first eight are literal numbers and the remaining nine are copied from the app's R.string
 * when the class initializes.
 */
package app.di2;

public abstract class StringIds {
   public static int emptyText = 2131953773;
   public static int errorText = 2131952024;
   public static int hintText = 2131952067;
   public static int labelText = 2131953751;
   public static int loadingText = 2131953774;
   public static int retryText = 2131954694;
   public static int subtitleText = 2131951966;
   public static int titleText = 2131951953;
   /**
    * Values read from R.string follow R when ids change, and a renamed or removed entry stops
    * compilation here.
    */
   public static int deleteDevice = com.zenbefen.android.R.string.locked_device_delete_title;
   public static int restrictedFeature = com.zenbefen.android.R.string.locked_device_delete_message;
   public static int actionPlanUpgradeDialogMessageDevice = com.zenbefen.android.R.string.locked_device_delete_confirm;
   public static int planUpgradeDialogPricing = com.zenbefen.android.R.string.locked_device_delete_cancel;
   public static int updateAvailableMessage = com.zenbefen.android.R.string.app_update_available;
   public static int remindLaterButtonText = com.zenbefen.android.R.string.app_update_available_subtitle;
   public static int updateAvailableUpdateNow = com.zenbefen.android.R.string.app_update_now;
   public static int updateDownloaded = com.zenbefen.android.R.string.app_update_downloaded;
   public static int dialogInstall = com.zenbefen.android.R.string.app_update_downloaded_subtitle;
}

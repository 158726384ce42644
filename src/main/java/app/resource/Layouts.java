/*
 * All four sliding menu states map to the same nav_menu_overlay layout, so only the notification
 * prompt's portrait and landscape fields pick different layouts.
 */
package app.resource;

import com.zenbefen.android.R;

/**
 * Constraint sets read by the sliding menu screen.
 */
public abstract class Layouts {
    public static int slidingMenuOpened = R.layout.nav_menu_overlay;
    public static int slidingMenuClosed = R.layout.nav_menu_overlay;
    public static int slidingMenuWideOpened = R.layout.nav_menu_overlay;
    public static int slidingMenuWideClosed = R.layout.nav_menu_overlay;
    public static int allowNotificationPortrait = R.layout.allow_notification;
    public static int allowNotificationLandscape = R.layout.allow_notification_wide;
}

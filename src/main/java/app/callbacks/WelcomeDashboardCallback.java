/*
 * Single-method listener handed the WelcomePageDashboardActivity instance to act on.
 */
package app.callbacks;

import cc.zenbefen.pages.activity.WelcomePageDashboardActivity;

public interface WelcomeDashboardCallback {
    void onWelcomeDashboard(WelcomePageDashboardActivity activity);
}

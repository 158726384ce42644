/*
 * Defines one contract for an analytics backend: turning tracking on or off, user identity and
 * properties, screen tracking, session start, data reset, and event logging with Bundle
 * parameters.
 */
package app.analytics;

import android.os.Bundle;

public interface AnalyticsTracker {

    void setEnabled(boolean isEnabled);

    void setUserId(String userId);

    void setUserProperty(String name, String value);

    void setCurrentScreen(String screenName);

    void resetAnalyticsData();

    void logEvent(String action, Bundle bundle);

    void setScreenName(String screenName);

    void logSelection(String screenName, Bundle bundle);

    void startSession();

    void logItemEvent(String screenName, int itemId, String itemName, String itemType, String itemAction);
}

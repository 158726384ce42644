/*
 * Builds the AnalyticsTracker by passing the Android Context to AppModule.provideAnalytics.
 */
package app.di2;

import android.content.Context;

import app.analytics.AnalyticsTracker;
import dagger.internal.Factory;

public abstract class NetworkProvider implements Factory {
    public static AnalyticsTracker getNetwork(AppModule appModule, Context context) {
        // Null throws NullPointerException, and a result that is not an AnalyticsTracker throws
        // ClassCastException.
        return (AnalyticsTracker) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideAnalytics(context));
    }
}

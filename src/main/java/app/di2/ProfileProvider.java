/*
 * Wraps an AnalyticsTracker, the type NetworkProvider supplies, into an AnalyticsWrapper via
 * AppModule.provideAnalyticsTracker.
 */
package app.di2;

import app.analytics.AnalyticsTracker;
import dc.AnalyticsWrapper;
import dagger.internal.Factory;

public abstract class ProfileProvider implements Factory {
    public static AnalyticsWrapper getProfile(AppModule appModule, AnalyticsTracker analyticsTracker) {
        // The tracker is passed through as given; a null wrapper throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideAnalyticsTracker(analyticsTracker));
    }
}

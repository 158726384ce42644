package app.di2;

import app.analytics.AnalyticsTracker;
import dc.AnalyticsWrapper;

public abstract class ProfileProvider implements fg.a_2 {
    /**
     * Needs an AnalyticsTracker, the type NetworkProvider.getNetwork returns.
     */
    public static AnalyticsWrapper getProfile(AppModule appModule, AnalyticsTracker analyticsTracker) {
        return (AnalyticsWrapper) ef.b_2.c(appModule.provideAnalyticsTracker(analyticsTracker));
    }
}

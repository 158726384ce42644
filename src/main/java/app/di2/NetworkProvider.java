package app.di2;

import android.content.Context;

import app.analytics.AnalyticsTracker;

public abstract class NetworkProvider implements fg.a_2 {
    /**
     * provideAnalytics receives the context; anything but an AnalyticsTracker fails the cast.
     */
    public static AnalyticsTracker getNetwork(AppModule appModule, Context context) {
        return (AnalyticsTracker) ef.b_2.c(appModule.provideAnalytics(context));
    }
}

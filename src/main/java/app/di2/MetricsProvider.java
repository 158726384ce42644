package app.di2;

import dc.CrashlyticsHandler;

public abstract class MetricsProvider implements fg.a_2 {
    /**
     * The crash handler comes from provideCrashReporter and is cast to CrashlyticsHandler.
     */
    public static CrashlyticsHandler getMetrics(AppModule appModule) {
        return (CrashlyticsHandler) ef.b_2.c(appModule.provideCrashReporter());
    }
}

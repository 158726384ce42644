package app.di2;

import app.feature.FeatureProvider;

public abstract class BillingProvider implements fg.a_2 {
    /**
     * The FeatureProvider comes from provideDebugHandler; any other type fails the cast.
     */
    public static FeatureProvider getBilling(AppModule appModule) {
        return (FeatureProvider) ef.b_2.c(appModule.provideDebugHandler());
    }
}

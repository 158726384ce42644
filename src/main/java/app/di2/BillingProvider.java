/*
 * Supplies a FeatureProvider taken from AppModule.provideDebugHandler through one static method.
 */
package app.di2;

import app.feature.FeatureProvider;
import dagger.internal.Factory;

public abstract class BillingProvider implements Factory {
    public static FeatureProvider getBilling(AppModule appModule) {
        // A null result throws NullPointerException; a non-null result of another type fails the
        // cast.
        return (FeatureProvider) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideDebugHandler());
    }
}

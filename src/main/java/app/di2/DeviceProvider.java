/*
 * Builds an IntentProvider by passing a FeatureLimitHelper to AppModule.provideIntentProvider.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.device.state.IntentProvider;
import dagger.internal.Factory;

public abstract class DeviceProvider implements Factory {
    public static IntentProvider getDevice(AppModule appModule, FeatureLimitHelper featureLimitHelper) {
        // The helper is passed through untouched; null fails the not-null check, and a wrong type
        // fails the cast.
        return (IntentProvider) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideIntentProvider(featureLimitHelper));
    }
}

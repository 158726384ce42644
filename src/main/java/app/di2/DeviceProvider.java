package app.di2;

import app.device.state.FeatureLimitHelper;
import app.device.state.IntentProvider;

public abstract class DeviceProvider implements fg.a_2 {
    /**
     * The helper is forwarded unchanged to provideIntentProvider; the result is cast to
     * IntentProvider.
     */
    public static IntentProvider getDevice(AppModule appModule, FeatureLimitHelper featureLimitHelper) {
        return (IntentProvider) ef.b_2.c(appModule.provideIntentProvider(featureLimitHelper));
    }
}

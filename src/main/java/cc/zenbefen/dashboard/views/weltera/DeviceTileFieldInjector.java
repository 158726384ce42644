/*
 * Dagger members-injection helper whose single static method writes the supplied resolver into the
 * layout's fontSizeFactorHelperFactory field.
 */
package cc.zenbefen.dashboard.views.weltera;

import app.grid.ScaleResolver;
import dagger.MembersInjector;

/**
 * Injects the {@link ScaleResolver} field of {@link DeviceTileLayout}.
 */
public abstract class DeviceTileFieldInjector implements MembersInjector {
    public static void injectField(
        final DeviceTileLayout instance,
        final ScaleResolver scaleResolver) {
        // Assigned as given, with no null check.
        instance.fontSizeFactorHelperFactory = scaleResolver;
    }
}

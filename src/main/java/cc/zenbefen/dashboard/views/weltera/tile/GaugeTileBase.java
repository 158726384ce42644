/*
 * Injects a GaugeTileLayout over SpaceTile: each constructor calls the overridden
 * injectDependencies, which reads the component from this view as a GeneratedComponentManager and
 * gives the view to GaugeTileInjector.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link GaugeTileLayout} once.
 */
public abstract class GaugeTileBase extends SpaceTile {
    private boolean injected;

    GaugeTileBase(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            // Raised before the call, so further invocations on this view are no-ops.
            injected = true;
            ((GaugeTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectGaugeTile((GaugeTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    GaugeTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

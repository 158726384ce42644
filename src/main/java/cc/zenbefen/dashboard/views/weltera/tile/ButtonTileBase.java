/*
 * Injects a ButtonTileLayout over ToggleTile: both constructors call the overridden
 * injectDependencies. It needs this view to implement GeneratedComponentManager and its component
 * to be a ButtonTileInjector, or a cast throws.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link ButtonTileLayout} once.
 */
public abstract class ButtonTileBase extends ToggleTile {
    private boolean injected;

    ButtonTileBase(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            // Raised before injecting, which limits injection to one run per instance.
            injected = true;
            ((ButtonTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectButtonTile((ButtonTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    ButtonTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

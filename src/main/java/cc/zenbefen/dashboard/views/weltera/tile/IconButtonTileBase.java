/*
 * Injects an IconButtonTileLayout over ToggleTile: both constructors call the overridden
 * injectDependencies. It needs this view to be a GeneratedComponentManager whose component is an
 * IconButtonTileInjector, otherwise a cast throws.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link IconButtonTileLayout} once.
 */
public abstract class IconButtonTileBase extends ToggleTile {
    /**
     * No initializer, so a true value set during a superclass constructor is not reset.
     */
    private boolean injected;

    IconButtonTileBase(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            injected = true;
            ((IconButtonTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectIconButtonTile((IconButtonTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    IconButtonTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

/*
 * Adds SimpleImageTileLayout injection over SpaceTile: the constructor calls the overridden
 * injectDependencies, which takes this view's component as a GeneratedComponentManager and passes
 * the view to TileBodyInjector.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link SimpleImageTileLayout} once.
 */
public abstract class BodyValueTile extends SpaceTile {
    /**
     * Left without an initializer, so a value set during a superclass constructor is kept.
     */
    private boolean injected;

    BodyValueTile(final Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            injected = true;
            ((TileBodyInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectTileBody((SimpleImageTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }
}

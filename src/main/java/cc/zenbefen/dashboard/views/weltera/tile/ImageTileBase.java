/*
 * Injects an ImageTileLayout over SpaceTile: each constructor calls the overridden
 * injectDependencies. It casts this view to GeneratedComponentManager and its component to
 * ImageTileInjector, then passes the view.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link ImageTileLayout} once.
 */
public abstract class ImageTileBase extends SpaceTile {
    /**
     * Kept without an initializer so a value set during superclass construction survives.
     */
    private boolean injected;

    ImageTileBase(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            injected = true;
            ((ImageTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectImageTile((ImageTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    ImageTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

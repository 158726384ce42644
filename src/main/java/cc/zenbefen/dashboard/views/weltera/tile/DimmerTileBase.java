/*
 * Injects a DimmerTileLayout over SliderTile: both constructors call the overridden
 * injectDependencies. It casts this view to GeneratedComponentManager and its component to
 * DimmerTileInjector before passing the view in.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link DimmerTileLayout} once.
 */
public abstract class DimmerTileBase extends SliderTile {
    private boolean injected;

    DimmerTileBase(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            // The flag is set first, so the injector runs at most once per view.
            injected = true;
            ((DimmerTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectDimmerTile((DimmerTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    DimmerTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

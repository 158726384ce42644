/*
 * Injects an ImageLabelsTileLayout over TileViewBase: both constructors call the overridden
 * injectDependencies, which gets the component through this view as a GeneratedComponentManager
 * and passes the view to ImageLabelsTileInjector.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link ImageLabelsTileLayout} once.
 */
public abstract class ImageLabelsTileBase extends TileViewBase {
    private boolean injected;

    ImageLabelsTileBase(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            // Flag first; any later call, from a constructor or a subclass, returns without
            // injecting.
            injected = true;
            ((ImageLabelsTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectImageLabelsTile((ImageLabelsTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    ImageLabelsTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

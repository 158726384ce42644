/*
 * Injects an IconDimmerTileLayout over SliderTile: each constructor calls the overridden
 * injectDependencies, which casts this view's generated component to IconDimmerTileInjector and
 * passes the view as an IconDimmerTileLayout.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link IconDimmerTileLayout} once.
 */
public abstract class IconDimmerTileBase extends SliderTile {
    private boolean injected;

    IconDimmerTileBase(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            // Set before injecting, so the injector is invoked at most once for this instance.
            injected = true;
            ((IconDimmerTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectIconDimmerTile((IconDimmerTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    IconDimmerTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

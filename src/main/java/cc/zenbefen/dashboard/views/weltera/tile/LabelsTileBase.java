/*
 * Injects a LabelsTileLayout over TileViewBase: both constructors call the overridden
 * injectDependencies, which reads this view's component as a GeneratedComponentManager and hands
 * the view to LabelsTileInjector.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link LabelsTileLayout} once.
 */
public abstract class LabelsTileBase extends TileViewBase {
    private boolean injected;

    LabelsTileBase(final Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            // Raised before the injector runs, so a second call on the same view does nothing.
            injected = true;
            ((LabelsTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectLabelsTile((LabelsTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    LabelsTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

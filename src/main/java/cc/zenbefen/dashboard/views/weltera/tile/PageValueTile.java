/*
 * Injects a PageTileLayout over SpaceTile: each constructor calls the overridden
 * injectDependencies, which casts this view's generated component to PageTileInjector and passes
 * the view as a PageTileLayout.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link PageTileLayout} once.
 */
public abstract class PageValueTile extends SpaceTile {
    private boolean injected;

    PageValueTile(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            // Set first, so the injector runs once however many times this method is called.
            injected = true;
            ((PageTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectPageTile((PageTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    PageValueTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

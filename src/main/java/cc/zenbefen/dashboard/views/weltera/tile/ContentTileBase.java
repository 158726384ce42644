/*
 * Hilt base over DeviceTileLayout that holds its own lazily built ViewComponentManager. Both
 * constructors end by calling injectDependencies, which casts the generated component to
 * TileContentInjector and passes this view as a TileView.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that lazily creates the view component and injects {@link TileView} once.
 */
public abstract class ContentTileBase extends DeviceTileLayout implements GeneratedComponentManager<Object> {
    private ViewComponentManager component;
    private boolean injected;

    ContentTileBase(final Context context) {
        super(context);
        // injectDependencies is overridable, so this call dispatches to a subclass version, which
        // runs before that subclass's own constructor body.
        this.injectDependencies();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    public final ViewComponentManager getComponent() {
        if (component == null) {
            // Created on first request; later calls reuse it.
            component = createComponent();
        }
        return component;
    }

    protected ViewComponentManager createComponent() {
        return new ViewComponentManager(this, false);
    }

    protected void injectDependencies() {
        if (!injected) {
            // Set before injecting so repeat calls return early.
            injected = true;
            ((TileContentInjector) generatedComponent())
                .injectTileContent((TileView) UnsafeCasts.unsafeCast(this));
        }
    }

    ContentTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

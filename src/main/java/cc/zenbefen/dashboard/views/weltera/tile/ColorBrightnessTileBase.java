/*
 * Injects a ColorBrightnessTileLayout over SliderTile: each constructor calls the overridden
 * injectDependencies. That method treats this view as a GeneratedComponentManager, casts its
 * component to ColorBrightnessTileInjector and passes the view along.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects {@link ColorBrightnessTileLayout} once.
 */
public abstract class ColorBrightnessTileBase extends SliderTile {
    /**
     * Defaults to false with no initializer, so a flag set by a call made from a superclass
     * constructor survives.
     */
    private boolean injected;

    ColorBrightnessTileBase(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        if (!injected) {
            injected = true;
            ((ColorBrightnessTileInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectColorBrightnessTile((ColorBrightnessTileLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    ColorBrightnessTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

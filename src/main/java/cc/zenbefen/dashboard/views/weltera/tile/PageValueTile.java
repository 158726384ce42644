package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;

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
            injected = true;
            ((PageTileInjector) ((df.c_2) df.e_2.a(this)).generatedComponent())
                .injectPageTile((PageTileLayout) df.e_2.a(this));
        }
    }

    PageValueTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;

/**
 * Base that injects {@link SimpleImageTileLayout} once.
 */
public abstract class BodyValueTile extends SpaceTile {
    /**
     * This field has no initializer, so a true value set while the superclass constructor runs is
     * kept afterwards.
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
            ((TileBodyInjector) ((df.c_2) df.e_2.a(this)).generatedComponent())
                .injectTileBody((SimpleImageTileLayout) df.e_2.a(this));
        }
    }
}

package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout;

/**
 * Base that lazily creates the view component and injects {@link TileView} once.
 */
public abstract class ContentTileBase extends DeviceTileLayout implements df.c_2 {
    private bf.i_2 component;
    private boolean injected;

    ContentTileBase(final Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    /**
     * Created on the first call and reused, so generatedComponent() always returns from the same
     * component.
     */
    public final bf.i_2 getComponent() {
        if (component == null) {
            component = createComponent();
        }
        return component;
    }

    protected bf.i_2 createComponent() {
        return new bf.i_2(this, false);
    }

    /**
     * This constructor calls the method, so a subclass override runs before that subclass's own
     * fields are initialized.
     */
    protected void injectDependencies() {
        if (!injected) {
            injected = true;
            ((TileContentInjector) generatedComponent())
                .injectTileContent((TileView) df.e_2.a(this));
        }
    }

    ContentTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

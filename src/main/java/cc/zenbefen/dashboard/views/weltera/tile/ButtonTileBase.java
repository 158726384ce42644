package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base that injects {@link ButtonTileLayout} once.
 */
public abstract class ButtonTileBase extends ToggleTile {
    private boolean injected;

    ButtonTileBase(Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    protected void injectDependencies() {
        // The flag is set before injecting, so a repeat call from a constructor does nothing and a
        // failed injection is not retried.
        if (!injected) {
            injected = true;
            ((ButtonTileInjector) ((df.c_2) df.e_2.a(this)).generatedComponent())
                .injectButtonTile((ButtonTileLayout) df.e_2.a(this));
        }
    }

    ButtonTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

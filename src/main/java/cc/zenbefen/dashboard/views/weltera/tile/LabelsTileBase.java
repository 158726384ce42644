package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;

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
        // If a superclass constructor already ran this override, the flag keeps the call in this
        // constructor from injecting twice.
        if (!injected) {
            injected = true;
            ((LabelsTileInjector) ((df.c_2) df.e_2.a(this)).generatedComponent())
                .injectLabelsTile((LabelsTileLayout) df.e_2.a(this));
        }
    }

    LabelsTileBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

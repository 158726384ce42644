/*
 * Hilt base for CenterEndImageView built on ZenbefenImageView: it owns its ViewComponentManager,
 * created on first use. Both constructors end with injectDependencies, which casts the generated
 * component to CenterEndImageInjector and passes this view as a CenterEndImageView.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.theme.material.ZenbefenImageView;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that lazily creates the view component and injects {@link CenterEndImageView} once.
 */
public abstract class CenterEndImageBase extends ZenbefenImageView implements GeneratedComponentManager<Object> {
    /**
     * Null until getComponent first runs; only assigned while still null.
     */
    private ViewComponentManager component;
    private boolean injected;

    CenterEndImageBase(final Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    public final ViewComponentManager getComponent() {
        if (component == null) {
            component = createComponent();
        }
        return component;
    }

    protected ViewComponentManager createComponent() {
        // Subclasses may override this to supply another manager; getComponent consults it only
        // while the field is null.
        return new ViewComponentManager(this, false);
    }

    protected void injectDependencies() {
        if (!injected) {
            // Set first so later calls skip the injector.
            injected = true;
            ((CenterEndImageInjector) generatedComponent())
                .injectCenterEndImage((CenterEndImageView) UnsafeCasts.unsafeCast(this));
        }
    }

    CenterEndImageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

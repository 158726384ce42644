/*
 * Hilt base for BrilaTiaLayout: both constructors finish by calling injectDependencies, which gets
 * the component through the lazily built ViewComponentManager, casts it to BrilaTiaInjector and
 * passes this view, which must be a BrilaTiaLayout or the cast throws.
 */
package cc.zenbefen.dashboard.views.weltera.group;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that lazily creates the view component and injects {@link BrilaTiaLayout} once.
 */
public abstract class BrilaTiaBase extends BaseGroupLayout implements GeneratedComponentManager<Object> {
    private ViewComponentManager component;
    private boolean injected;

    BrilaTiaBase(final Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    public final ViewComponentManager getComponent() {
        // Created on first request and reused afterwards, so every lookup sees the same manager.
        if (component == null) {
            component = createComponent();
        }
        return component;
    }

    protected ViewComponentManager createComponent() {
        return new ViewComponentManager(this, false);
    }

    protected void injectDependencies() {
        if (!injected) {
            // The flag is raised before the injector runs, so repeated or re-entrant calls skip
            // injection.
            injected = true;
            ((BrilaTiaInjector) generatedComponent())
                .injectBrilaTia((BrilaTiaLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    BrilaTiaBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

/*
 * Hilt base for SwitchGroupLayout: each constructor, after the superclass one, calls
 * injectDependencies. That method gets the component from a ViewComponentManager created on
 * demand, casts it to SwitchGroupInjector and hands over this view, which has to be a
 * SwitchGroupLayout for the cast to succeed.
 */
package cc.zenbefen.dashboard.views.weltera.group;

import android.content.Context;
import android.util.AttributeSet;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that lazily creates the view component and injects {@link SwitchGroupLayout} once.
 */
public abstract class SwitchGroupBase extends BaseGroupLayout implements GeneratedComponentManager<Object> {
    private ViewComponentManager component;
    private boolean injected;

    SwitchGroupBase(final Context context) {
        super(context);
        this.injectDependencies();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    public final ViewComponentManager getComponent() {
        // Lazy creation; the same manager is returned on every later call.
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
            // Marked first so any further call does nothing.
            injected = true;
            ((SwitchGroupInjector) generatedComponent())
                .injectSwitchGroup((SwitchGroupLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    SwitchGroupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }
}

/*
 * Abstract ViewGroup base that lazily creates a Hilt ViewComponentManager and hands itself once to
 * the generated component during construction. The constructor calls injectIfNeeded, which reaches
 * generatedComponent through getComponentManager, so the manager is built on that first call. The
 * component is cast to DashboardContentListener and receives this view cast to WidgetGridLayout,
 * so a subclass that is not a WidgetGridLayout fails that cast.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.view.ViewGroup;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * ViewGroup that owns a component manager and injects itself when constructed.
 */
abstract class ComponentViewGroup extends ViewGroup
        implements GeneratedComponentManager<Object> {

    private ViewComponentManager componentManager;
    private boolean injected;

    ComponentViewGroup(Context context) {
        super(context);
        injectIfNeeded();
    }

    public final ViewComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // Set before the callback, so any later call does nothing.
            injected = true;
            ((DashboardContentListener) this.generatedComponent()).onContentChanged((WidgetGridLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}

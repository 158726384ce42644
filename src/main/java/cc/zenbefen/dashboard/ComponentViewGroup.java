package cc.zenbefen.dashboard;

import android.content.Context;
import android.view.ViewGroup;

import bf.i_2;

import df.c_2;
import df.e_2;

/**
 * ViewGroup that owns a component manager and injects itself when constructed.
 */
abstract class ComponentViewGroup extends ViewGroup
        implements c_2 {

    private i_2 componentManager;
    private boolean injected;

    /**
     * Injection runs once, right after the ViewGroup constructor, and passes this view to the
     * generated component.
     */
    ComponentViewGroup(Context context) {
        super(context);
        injectIfNeeded();
    }

    public final i_2 getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected i_2 createComponentManager() {
        return new i_2(this, false);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before the callback, so a re-entrant call does not inject a second
            // time.
            injected = true;
            ((DashboardContentListener) this.generatedComponent()).onContentChanged((DashboardViewGroup) e_2.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}

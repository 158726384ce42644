package app.widget.levelslider;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.BaseWidgetListFragment;

public abstract class HiltWidgetFragmentCompat<T extends Widget> extends BaseWidgetListFragment<T> implements df.c_2 {
    /**
     * Volatile makes the double-checked locking below publish a fully built manager to other
     * threads.
     */
    private volatile bf.g_2 componentManager;

    private final Object componentLock = new Object();

    private ContextWrapper contextWrapper;

    private boolean injected = false;

    private boolean hasAttachedContext;

    public final bf.g_2 getComponentManager() {
        // The null check is repeated under componentLock, so two racing threads create only one
        // manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected bf.g_2 createComponentManager() {
        return new bf.g_2(this);
    }

    /**
     * Builds the wrapper and reads hasAttachedContext only the first time. Later calls keep both
     * values.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = bf.g_2.b(super.getContext(), this);
            hasAttachedContext = Xe.a_2.a(super.getContext());
        }
    }

    protected void injectOnce() {
        if (!injected) {
            // Set before injecting, so whichever onAttach runs first injects and the other does
            // nothing.
            injected = true;
            WidgetFragmentInjector injector = (WidgetFragmentInjector) generatedComponent();
            // A ClassCastException here at attach means the component or the target is not of the
            // expected type.
            injector.inject((LevelSliderWithSwitchSettings) df.e_2.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Gives null before any attach, unless hasAttachedContext was already set. After that the
        // stored wrapper is returned regardless of super.
        if (super.getContext() == null && !hasAttachedContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(bf.g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails if an existing wrapper maps, via bf.g_2.d, to a different activity. The wrapper is
        // never rebuilt on reattach.
        df.d_2.d(contextWrapper == null || bf.g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

package app.hilt3;

import Xe.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import bf.g_2;

import df.e_2;

/**
 * Fragment base that wraps its context and injects the EmptyStateFragment once per instance.
 */
abstract class HiltFragmentBase extends Fragment implements df.c_2 {

    private ContextWrapper contextWrapper;
    private boolean contextInitialized;

    /**
     * Volatile plus the lock gives double-checked creation, so there is at most one manager per
     * fragment.
     */
    private volatile g_2 componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = g_2.b(super.getContext(), this);
            contextInitialized = a_2.a(super.getContext());
        }
    }

    public final g_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    protected void injectOnce() {
        // The flag is set before injecting, so whichever onAttach overload runs second does not
        // inject again.
        if (!injected) {
            injected = true;
            ((ComponentInjector) generatedComponent())
                    .injectInto((EmptyStateFragment) e_2.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null instead of building a wrapper when there is no context yet.
        if (super.getContext() == null && !contextInitialized) {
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
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The condition holds on first attach, or when re-attaching to the same activity the
        // wrapper was built from.
        df.d_2.d(contextWrapper == null
                || g_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContext();
        injectOnce();
    }
}

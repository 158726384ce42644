package app.injection4;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import bf.g_2;

/**
 * Base fragment that wraps its context once, creates the component manager lazily and injects
 * itself once, whichever onAttach overload runs.
 */
abstract class HiltFragment extends Fragment implements df.c_2 {

    private ContextWrapper wrappedContext;
    private boolean contextReady;

    private final Object componentLock = new Object();
    private volatile g_2 componentManager;
    private boolean injected = false;

    private void ensureContext() {
        if (wrappedContext == null) {
            wrappedContext = g_2.b(super.getContext(), this);
            contextReady = Xe.a_2.a(super.getContext());
        }
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final g_2 getComponentManager() {
        // Double-checked locking: the volatile field makes a finished manager visible to other
        // threads, and the lock ensures createComponentManager runs only once.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager.
     */
    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    /**
     * Inject the fragment if not already injected.
     */
    protected void injectOnce() {
        if (!injected) {
            // The flag is set before injecting because both onAttach overloads call this, and the
            // fragment must be injected only once.
            injected = true;
            ((ComponentInjector) generatedComponent()).injectFragment((TileListFragment) df.e_2.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Without a base context and with contextReady false there is nothing to wrap, so null is
        // returned instead of building a wrapper.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContext();
        return wrappedContext;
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
        // Inflation goes through a clone bound to the context from g_2.c rather than the inflater
        // returned by super.
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The condition holds on first attach, when nothing is wrapped yet, or when the wrapped
        // context resolves to this same activity.
        df.d_2.d(
                wrappedContext == null || g_2.d(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureContext();
        injectOnce();
    }
}

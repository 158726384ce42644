package app.organization.ui;

import app.navigation.ConfigurationAwareFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Injects its fields once, on attach. injectOnce expects df.e_2.a(this) to be an
 * OrganizationFragment, so any other subclass fails with ClassCastException.
 */
public abstract class InjectedBaseFragment extends ConfigurationAwareFragment implements df.c_2 {
    private ContextWrapper contextWrapper;

    /**
     * Stored with the wrapper. While true, getContext hands back the wrapper even when the base
     * context is null.
     */
    private boolean contextInitialized;

    private volatile bf.g_2 componentManager;
    private final Object componentLock = new Object();
    /**
     * Keeps injection to one run, although both onAttach overloads call injectOnce.
     */
    private boolean injected = false;

    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = bf.g_2.b(super.getContext(), this);
            contextInitialized = Xe.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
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

    /**
     * Returns the cached component manager for this fragment, creating it on first use.
     */
    public final bf.g_2 getComponentManager() {
        // Double-checked locking: volatile plus the lock means exactly one manager is built and
        // every thread sees it.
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
     * Creates a new component manager instance.
     */
    protected bf.g_2 createComponentManager() {
        return new bf.g_2(this);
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
        // Clone the inflater so inflated views get the wrapped context.
        return inflater.cloneInContext(bf.g_2.c(inflater, this));
    }

    protected void injectOnce() {
        if (!injected) {
            // Marked before injecting, so a failed inject is not run again.
            injected = true;
            ((SettingsInjector) generatedComponent())
                    .inject(((OrganizationFragment) df.e_2.a(this)));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context wrapper kept from an earlier attach must belong to the same activity.
        df.d_2.d(
                contextWrapper == null
                        || bf.g_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // The wrapper is kept once created, so the activity check above must pass first.
        ensureContext();
        injectOnce();
    }
}

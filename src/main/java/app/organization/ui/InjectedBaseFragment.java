/*
 * Base for OrganizationFragment that ties injection to the attach lifecycle. After the framework
 * attach runs, it wraps the host context, lazily builds one FragmentComponentManager and casts the
 * resulting component to SettingsInjector to fill the fragment. getContext and onGetLayoutInflater
 * hand out the wrapped context, and ViewModel creation goes through Hilt's fragment factory with
 * the framework default as the delegate.
 */
package app.organization.ui;

import app.navigation.ConfigurationAwareFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects its fields once, on attach. injectOnce expects UnsafeCasts.unsafeCast(this) to be an
 * OrganizationFragment, so any other subclass fails with ClassCastException.
 */
public abstract class InjectedBaseFragment extends ConfigurationAwareFragment implements GeneratedComponentManager<Object> {
    /**
     * Built from the host context on the first attach and reused for the fragment's lifetime.
     */
    private ContextWrapper contextWrapper;

    /**
     * True when the get-context fix is disabled; then getContext keeps returning the old wrapper
     * after super.getContext() turns null.
     */
    private boolean contextInitialized;

    /**
     * volatile so the unlocked null check in getComponentManager sees a fully published manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Never cleared on detach, so a fragment that is attached again keeps its first injection.
     */
    private boolean injected = false;

    /**
     * Acts only while the wrapper is null, so the first host context captured is the one kept.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, super.getContext() is null and contextInitialized is false, so callers
        // get null instead of a wrapper around nothing.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the cached component manager for this fragment, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Checked again under the lock so two threads that both saw null build only one
                // manager.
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
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected void injectOnce() {
        if (!injected) {
            // Set before inject runs, so the second attach overload, or a retry after inject
            // throws, does not inject again.
            injected = true;
            ((SettingsInjector) generatedComponent())
                    .inject(((OrganizationFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context wrapper kept from an earlier attach must belong to the same activity.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // The check above only compares an existing wrapper, so on the first attach it passes and
        // the wrapper is created here.
        ensureContext();
        injectOnce();
    }
}

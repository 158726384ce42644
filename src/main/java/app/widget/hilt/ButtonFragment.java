/*
 * Generic button base for StyledButtonFragment that injects during attach. It first lets
 * ButtonWidgetConstructor attach, then wraps the host context once, lazily creates a
 * FragmentComponentManager and casts the component to ButtonFragmentInjector to inject. getContext
 * and the cloned layout inflater both use the wrapped context, and ViewModel factories go through
 * Hilt's fragment factory with the inherited default as the delegate. The wrapper and the injected
 * flag never go back to their initial values.
 */
package app.widget.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.controllers.AbstractButton;

import app.widget.settings.ButtonWidgetConstructor;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects its fields once, on first attach. injectOnce expects UnsafeCasts.unsafeCast(this) to be a
 * StyledButtonFragment, so any other subclass fails with ClassCastException.
 */
public abstract class ButtonFragment<T extends AbstractButton> extends ButtonWidgetConstructor<T> implements GeneratedComponentManager<Object> {
    /**
     * Holds the wrapped host context from the first attach; getContext returns it and
     * onAttach(Activity) validates it.
     */
    private ContextWrapper contextWrapper;

    /**
     * Records whether the get-context fix is disabled; when true, getContext returns the kept
     * wrapper after detach.
     */
    private boolean contextInitialized;

    /**
     * volatile so the double-checked creation in getComponentManager publishes a complete manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    private void ensureContext() {
        // A non-null wrapper is never replaced, so a later host context is ignored here.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the cached component manager for this fragment, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecked while holding componentLock so only one manager is ever assigned.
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

    protected void injectOnce() {
        if (!injected) {
            // Marked before inject runs, so a duplicate attach call or an inject that throws will
            // not inject again.
            injected = true;
            ((ButtonFragmentInjector) generatedComponent())
                    .inject(((StyledButtonFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: an unattached fragment with the fix enabled has super.getContext() null and the
        // flag false, so it gets null.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context wrapper kept from an earlier attach must belong to the same activity.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // The check only applies to an existing wrapper, so on the first attach the wrapper is
        // created here.
        ensureContext();
        injectOnce();
    }
}

/*
 * Connects a fragment to Hilt injection and hands out a Hilt context in place of the raw host
 * context. On attach, ensureContext wraps the host context once. inject then takes the component
 * from a lazily built, lock-guarded manager and injects the fragment at most once per instance.
 * getContext and onGetLayoutInflater return or use that wrapper, and ViewModels come from Hilt's
 * factory wrapped around the default one.
 */
package app.automation.suntime;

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
 * Hilt base of a fragment of the automation editor.
 * inject() casts to SunTimeAppBarFragment, so any other runtime type throws ClassCastException on attach.
 */
public abstract class ConditionTypeFragment extends SunTimeTriggerFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private boolean hasHostContext;
    private final Object lock = new Object();
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHostContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the manager exists, and the
     * second check under the lock keeps two threads from each building a manager.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so repeated onAttach calls never inject twice.
            injected = true;
            ((SunTimeAppBarInjector) generatedComponent()).injectSunTimeAppBar((SunTimeAppBarFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless the get-context fix is disabled. In that case it
        // returns the wrapper from the earlier attach: hasHostContext is only set inside
        // ensureContext, so when it is true the wrapper already exists and ensureContext does
        // nothing.
        if (super.getContext() == null && !hasHostContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Fails when a wrapper from an earlier attach belongs to a different activity, because the
        // cached wrapper and the injected flag would otherwise keep pointing at the old host.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}

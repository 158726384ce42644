package provisioning.scan;

import contexts.ContextUtils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import components.ComponentManager;

import injection.GeneratedComponentOwner;
import injection.Preconditions;
import injection.UnsafeCasts;

import viewmodels.ViewModelFactories;

/**
 * Component base whose injectOnce injects a HardwareScanFragment2, so the instance must be one or
 * the cast throws.
 */
abstract class SettingsFragmentBase extends Fragment implements GeneratedComponentOwner {
    private ContextWrapper contextWrapper;
    private boolean hasHostContext;
    /**
     * Volatile so the double-checked read sees a fully built manager.
     */
    private volatile ComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    /**
     * Runs only once, and later attaches reuse the first wrapper and host flag.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = ComponentManager.createContextWrapper(super.getContext(), this);
            hasHostContext = ContextUtils.hasHostContext(super.getContext());
        }
    }

    /**
     * Builds the manager at most once, even across threads.
     */
    public final ComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    protected void injectOnce() {
        // The flag is set first, so a throwing inject is not retried.
        if (!injected) {
            injected = true;
            ((ControlFragmentInjector) generatedComponent()).inject((HardwareScanFragment2) UnsafeCasts.cast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns null only while detached with no recorded host context. Otherwise it returns the
     * first wrapper.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasHostContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * super runs first so super.getContext() is non-null when the wrapper is made.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    /**
     * Cloned so inflated views get the wrapped context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(ComponentManager.wrapInflaterContext(inflater, this));
    }

    /**
     * Both onAttach overloads can run for one attach, and the guards make the repeat a no-op.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A re-attach must come from the same activity, because the wrapper is never rebuilt.
        Preconditions.checkState(contextWrapper == null || ComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}

/*
 * Base fragment for widget previews that wires Hilt injection by hand. It lazily creates one
 * FragmentComponentManager, wraps the fragment's context and layout inflater with component-aware
 * wrappers, and injects members once on attach. Both onAttach overloads call ensureContext before
 * injectOnce, so the wrapper exists when injection runs. View models are routed through Hilt's
 * fragment factory, and the Activity overload checks that a repeat attach comes from the same
 * activity.
 */
package app.ui.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.BaseWidgetPreviewFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltWidgetFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {
    /**
     * volatile so that the double-checked locking in getComponentManager sees a fully built
     * manager without taking componentLock on every call.
     */
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper contextWrapper;
    /**
     * Set by ensureContext from FragmentGetContextFix; when true, getContext returns the wrapper
     * even while the base context is null.
     */
    private boolean contextReady;
    private final Object componentLock = new Object();
    /**
     * Lets injectOnce skip injection after the first time, even though onAttach can run more than
     * once.
     */
    private boolean injected = false;

    public final FragmentComponentManager getComponentManager() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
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

    protected void injectOnce() {
        // The flag is set before injecting, so any later onAttach call skips injection.
        if (!injected) {
            injected = true;
            ((TextInputFragmentInjector) generatedComponent()).injectTextInputFragment((TextInputFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    // Creates the component context wrapper once, from the base context.
    private void ensureContext() {
        // Only the first call builds the wrapper; contextReady is captured at the same moment and
        // not refreshed afterwards.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless contextReady is true; otherwise it returns the
        // component wrapper, building it on demand.
        if (super.getContext() == null && !contextReady) {
            return null;
        } else {
            ensureContext();
            return contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the inherited factory to Hilt's getFragmentFactory as its delegate, so view models
        // for this fragment go through Hilt.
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
        // Clones the inflater with a component context wrapper, so views inflated by this fragment
        // can reach the fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        final ContextWrapper cw = contextWrapper;
        // If a wrapper already exists, the activity it wraps must be the one now attaching;
        // otherwise checkState throws with the message below.
        Preconditions.checkState(
                cw == null || FragmentComponentManager.findActivity(cw) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

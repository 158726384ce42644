/*
 * Adds Hilt injection to a widget preview fragment. A lazily built FragmentComponentManager
 * supplies the generated component, which injects the fragment on the first onAttach. getContext
 * and onGetLayoutInflater hand out FragmentComponentManager context wrappers instead of the raw
 * context, and the default ViewModel factory goes through DefaultViewModelFactories. Each onAttach
 * calls super first so that super.getContext() is set, then builds the wrapper, then injects.
 */
package app.widget.levelslider;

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
     * The field is volatile so that the double-checked locking in getComponentManager hands other
     * threads a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private ContextWrapper contextWrapper;

    /**
     * This flag is set before injection runs, so an inject that throws is not tried again.
     */
    private boolean injected = false;

    /**
     * Stores the result of FragmentGetContextFix.isFragmentGetContextFixDisabled from when the
     * wrapper was built. getContext reads it to decide whether to keep returning the wrapper after
     * the fragment's own context is gone.
     */
    private boolean hasAttachedContext;

    public final FragmentComponentManager getComponentManager() {
        // The field is checked once without the lock and again under componentLock, so
        // createComponentManager runs at most once even when several threads call at the same
        // time.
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

    private void ensureContext() {
        // Both the wrapper and the flag are built only once; a later attach keeps the first ones.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasAttachedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void injectOnce() {
        if (!injected) {
            injected = true;
            // The generated component must implement SliderFragmentInjector, or this cast throws
            // ClassCastException.
            SliderFragmentInjector injector = (SliderFragmentInjector) generatedComponent();
            injector.inject((LevelSliderWithSwitchFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, or once the context is gone while the flag is false, this returns null.
        // Otherwise it builds the wrapper if needed and returns it, even when super.getContext()
        // is already null.
        if (super.getContext() == null && !hasAttachedContext) {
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
        // The inflater is cloned around a wrapper of itself, so views inflated for this fragment
        // get the component-aware context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when a wrapper already exists and FragmentComponentManager.d reports something other than this
        // activity. The wrapper is never replaced, so a reattached instance would keep its first
        // context.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

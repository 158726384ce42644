/*
 * Generic widget settings fragment base, built on AutoTextSizeFragment, that joins a generated
 * component on attach: one context wrapper, a lazily created component manager and a single
 * injection, here through FragmentInjector as a MenuWidget. getContext and the fragment's layout
 * inflater return the wrapped context, and view models get the component-aware default factory. A
 * second attach must come from the activity the wrapper was made for.
 */
package app.hilt.inject;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.AutoTextSizeFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class WidgetFragment<T extends Widget> extends AutoTextSizeFragment<T> implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    /**
     * Created once under componentLock; volatile so threads reading it outside the lock see the
     * finished object.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override public Context getContext() {
        // Null while no context is attached, unless the get-context fix is disabled, in which case
        // the kept wrapper is still returned.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void initContextWrapper() {
        // Only the first context is wrapped, and contextReady is fixed at the same moment.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the generated component.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning gives an inflater bound to the component-aware wrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * See {@link #inject()}.
     *
     * @param activity The {@link Activity} that attached the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The first attach always passes because no wrapper exists yet. A later attach must match
        // the activity that FragmentComponentManager.d gives for the kept wrapper.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // Both attach overloads end here; the injected flag keeps the second one from injecting
        // again.
        initContextWrapper();
        inject();
    }

    /**
     * Injects this fragment through the generated component, only once.
     */
    protected void inject() {
        // Requires the component to implement FragmentInjector and this instance to be a
        // MenuWidget; otherwise the casts throw ClassCastException.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment((MenuWidget) UnsafeCasts.unsafeCast(this));
        }
    }
}

/*
 * Base class for widget list settings fragments that get their dependencies from a Hilt fragment
 * component. onAttach builds a component context wrapper once and runs injection once. Later
 * getContext calls and layout inflation reuse component-aware wrappers, and ViewModels come from a
 * factory wrapped by DefaultViewModelFactories. The component manager is created lazily and at
 * most once, even under concurrent calls.
 */
package app.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.BaseWidgetListFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Routes context, layout inflater and ViewModel factory through a FragmentComponentManager, and injects
 * dependencies on the first attach.
 */
public abstract class HiltWidgetListFragment<T extends Widget> extends BaseWidgetListFragment<T> implements GeneratedComponentManager<Object> {
    private ContextWrapper componentContext;
    private boolean baseContextFlag;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    /**
     * Runs only while no wrapper exists, so the flag is read once from the context present at that
     * moment and is not refreshed afterwards.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            baseContextFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private boolean injected = false;
    protected void inject() {
        if (!injected) {
            // The flag is set before the injector call, so an injector call that throws is not
            // retried on a later attach.
            injected = true;
            ((WidgetListFragmentInjector) generatedComponent()).inject((RgbLightSettingsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        // Goes through getComponentManager, so the first call also creates the manager.
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !baseContextFlag) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The fragment's own default factory is passed in as the delegate that the returned
        // factory builds on.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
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
        // The wrapper here is built around the inflater rather than reusing componentContext, so
        // each call yields a new wrapper.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // A null wrapper means this is the first attach and the check passes; otherwise the
        // wrapper's activity must be the one now attaching.
        Preconditions.checkState(wrappedContext == null
                        || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }
}

/*
 * Gives a widget fragment dependency injection through a FragmentComponentManager that is built on
 * first use. Both onAttach overloads let the superclass attach first, then build the context
 * wrapper and request injection through WidgetFragmentInjector. getContext, onGetLayoutInflater
 * and getDefaultViewModelProviderFactory hand out wrapped versions of the host's objects so that
 * they can reach the component. The injected flag stops the two attach paths from injecting twice.
 */
package app.settings.labeledvalue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.OnePinWidget;

import app.widget.settings.SensorGeneratedValueWidget;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Widget base Fragment for widgets Hilt integration.
 */
public abstract class HiltWidgetFragment<T extends OnePinWidget> extends SensorGeneratedValueWidget<T> implements GeneratedComponentManager<Object> {

    // The component manager is created lazily under this lock.
    private final Object componentLock = new Object();

    /**
     * Read outside the lock in getComponentManager, so it is volatile: a manager assigned under
     * componentLock is then visible to every thread.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Set once by initializeContext and returned by getContext from then on. onAttach(Activity)
     * compares its activity with each later activity.
     */
    private ContextWrapper contextWrapper;
    /**
     * True when the context fix is disabled. In that case getContext keeps returning the wrapper
     * even when the superclass context is null. It stays false until the wrapper exists.
     */
    private boolean contextAvailable;

    /**
     * Both onAttach overloads call inject, so this flag limits injection to the first call.
     */
    private boolean injected = false;

    /**
     * Runs only while no wrapper exists, so a repeated attach keeps the first wrapper and the
     * first flag value.
     */
    private void initializeContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner check stops a thread that waited on the lock from building a second manager.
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
     * Called at most once, from getComponentManager while it holds componentLock. Subclasses may
     * override it to supply another manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Override this to customize the fragment injection process.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            // Fails with ClassCastException if the component does not implement
            // WidgetFragmentInjector.
            WidgetFragmentInjector fragmentComponent = (WidgetFragmentInjector) generatedComponent();
            fragmentComponent.inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * @return The context wrapper with injection capabilities, or null while the fragment has no
     * context and the context fix is not disabled.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }

        initializeContext();
        return contextWrapper;
    }

    /**
     * Wraps the default view model factory.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // The superclass attaches first, so super.getContext() returns the host context that
        // initializeContext then wraps.
        super.onAttach(context);
        initializeContext();
        inject();
    }

    /**
     * Clones the inflater so that inflated views see the wrapped context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Builds a fresh wrapper around the inflater's own context rather than reusing
        // contextWrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A later attach to a different activity fails here instead of keeping a wrapper bound to
        // the old activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeContext();
        inject();
    }
}

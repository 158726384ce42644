/*
 * Base preview fragment that runs Hilt injection on attach. It wraps the host context in a
 * component-aware ContextWrapper, then casts the generated component to ComponentInjector and has
 * it inject this instance as a TerminalPreviewWidget. getContext and onGetLayoutInflater both hand
 * out wrapped contexts, so inflated views resolve through this fragment's component. The injected
 * flag limits injection to one run, even when both onAttach overloads fire.
 */
package app.terminal;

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
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class WidgetHiltFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManagerHolder {
    /**
     * Holds the Hilt getContext flag; when true, getContext keeps returning the wrapper even after
     * super.getContext() turns null.
     */
    private boolean contextReady;
    private boolean injected = false;
    private final Object lock = new Object();
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper contextWrapper;

    /**
     * Builds the wrapper only once; later calls keep it, so the context from the first attach
     * stays in use.
     */
    private void ensureContext() {
        if (contextWrapper != null) {
            return;
        }
        contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }

    // Created lazily with double-checked locking
    public final FragmentComponentManager componentManager() {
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
        if (injected) {
            return;
        }
        // The flag is set before injecting. The cast throws ClassCastException unless this
        // fragment is a TerminalPreviewWidget and the component implements ComponentInjector.
        injected = true;
        ((ComponentInjector) generatedComponent()).inject((TerminalPreviewWidget) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, super.getContext() is null, and null is returned unless the Hilt flag
        // says to keep serving the wrapper.
        if (super.getContext() == null && !contextReady) {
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
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Re-attaching to a different activity than the one behind the existing wrapper fails
        // here, because the wrapper would still point to the old activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }
}

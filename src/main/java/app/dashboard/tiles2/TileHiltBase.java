/*
 * Connects a button tile to Hilt: on attach it wraps the host context and injects members at most
 * once per instance. Injection runs injectOnce, then generatedComponent, then getComponentManager,
 * which lazily builds one FragmentComponentManager under a lock. The context, the layout inflater
 * and the default view-model factory are all handed out through Hilt wrappers.
 */
package app.dashboard.tiles2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.template.tile.ButtonTileBase;

import cc.zenbefen.model.core.widget.weltera.TileMode;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class TileHiltBase extends ButtonTileBase implements GeneratedComponentManager<Object> {
    /**
     * Stays null until the first attach, and both getContext and the reattach check read it.
     */
    private ContextWrapper contextWrapper;
    /**
     * When true, getContext keeps returning the wrapper after super.getContext() has gone null.
     */
    private boolean hasHostContext;
    /**
     * Volatile, so the unlocked first read in getComponentManager never sees a half-built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();
    /**
     * Set before the inject call, so a repeated attach skips injection even if the first inject
     * threw.
     */
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    TileHiltBase(TileMode baseTileMode) {
        super(baseTileMode);
    }

    private void ensureContextWrapper() {
        // Only the first call builds the wrapper, so a later host context never replaces it.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHostContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // The inner test stops two threads that both saw null from each creating a manager.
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

    protected void injectOnce() {
        // Throws ClassCastException unless the component implements TileComponentInjector and this
        // object is an IconButtonTileFeature.
        if (!injected) {
            injected = true;
            ((TileComponentInjector) generatedComponent()).inject((IconButtonTileFeature) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context and the flag false, it returns null rather than wrapping a null
        // context.
        if (super.getContext() == null && !hasHostContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // Both onAttach overloads can run for one attach; the wrapper null check and the injected
        // flag turn the second call into a no-op.
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Builds a fresh wrapper from each inflater and never caches it in contextWrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Once a wrapper exists, a second attach must be to the same activity the wrapper resolves
        // to.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}

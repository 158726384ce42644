package app.dashboard.tiles2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import components.ComponentManager;

import contexts.ContextUtils;

import injection.GeneratedComponentOwner;
import injection.Preconditions;
import injection.UnsafeCasts;

import viewmodels.ViewModelFactories;

import app.template.tile.ButtonTileBase;

import cc.zenbefen.model.core.widget.weltera.TileMode;

/**
 * Base for a tile that owns its component. The subclass must be an IconButtonTileFeature, or the
 * cast in injectOnce throws.
 */
public abstract class TileHiltBase extends ButtonTileBase implements GeneratedComponentOwner {
    private ContextWrapper contextWrapper;
    private boolean hasHostContext;
    /**
     * Volatile so the double-checked read sees a fully built manager.
     */
    private volatile ComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    TileHiltBase(TileMode baseTileMode) {
        super(baseTileMode);
    }

    /**
     * Runs only once. Later attaches keep the first wrapper and the first hasHostContext value.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = ComponentManager.createContextWrapper(super.getContext(), this);
            hasHostContext = ContextUtils.hasHostContext(super.getContext());
        }
    }

    /**
     * Builds the manager at most once, even when called from several threads.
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
        if (!injected) {
            // The flag is set before injecting, so a failed inject is not retried.
            injected = true;
            ((TileComponentInjector) generatedComponent()).inject((IconButtonTileFeature) UnsafeCasts.cast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns null only while detached and no host context was ever recorded. Otherwise it returns
     * the first wrapper, even after detach.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasHostContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    /**
     * Keeps the superclass factory as the fallback.
     */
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
     * Cloned so inflated views get the wrapped context. The original inflater stays unchanged.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(ComponentManager.wrapInflaterContext(inflater, this));
    }

    /**
     * Both onAttach overloads can run for one attach. The null check and the injected flag make
     * the second call a no-op.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A re-attach must come from the same activity, because the cached wrapper is never
        // rebuilt.
        Preconditions.checkState(contextWrapper == null || ComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}

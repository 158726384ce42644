package app.slider;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import bf.g_2;
import cc.zenbefen.model.core.widget.Widget;
import app.widget.settings.AutoTextSizeFragment;

/**
 * Base fragment that wraps its context and injects itself once through FragmentComponent.
 */
public abstract class InjectedFragment<T extends Widget> extends AutoTextSizeFragment<T> implements df.c_2 {
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    private boolean injected = false;
    private final Object lock = new Object();
    private volatile g_2 componentManager;

    /**
     * Only the first call builds the wrapper; later calls keep it even if the base context
     * changes.
     */
    private void initContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = g_2.b(super.getContext(), this);
            this.contextReady = Xe.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only before attach while the context is not ready; otherwise the wrapped
        // context.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        } else {
            initContext();
            return this.contextWrapper;
        }
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking on a private lock; the volatile field makes the created manager
     * visible to other threads.
     */
    public final g_2 componentManager() {
        if (this.componentManager == null) {
            Object object = this.lock;
            synchronized (object) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // A clone is returned, so the parent inflater stays unchanged.
        return layoutInflater.cloneInContext(g_2.c(layoutInflater, this));
    }

    protected void inject() {
        // Both onAttach overloads call this, and the flag keeps injection to a single run per
        // instance.
        if (!this.injected) {
            this.injected = true;
            ((FragmentComponent) this.generatedComponent()).inject((SliderFragment) df.e_2.a(this));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Reattaching to a different activity fails here, because the wrapper from the first
        // attach would still point at the old one.
        df.d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        this.inject();
    }
}

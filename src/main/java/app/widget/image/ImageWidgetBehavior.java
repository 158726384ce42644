package app.widget.image;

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

/**
 * Hilt base of the image widget's editor preview (ImageClickBehavior), in the shape of the other
 * preview bases: holds one context wrapper and one component per instance. inject() runs once even
 * though both onAttach overloads call it.
 */
public abstract class ImageWidgetBehavior<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManagerHolder {
    private ContextWrapper componentContext;
    private boolean contextFixDisabled;
    private final Object componentLock = new Object();
    /**
     * volatile makes the double-checked read in componentManager see a fully built object without
     * taking the lock.
     */
    private volatile FragmentComponentManager component = null;
    private boolean injected = false;

    /**
     * Builds the wrapper only once and never replaces it. contextFixDisabled stays false until
     * this first runs.
     */
    private void ensureContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: createComponentManager runs at most once, and only under
     * componentLock.
     */
    public final FragmentComponentManager componentManager() {
        if (this.component == null) {
            synchronized(this.componentLock) {
                if (this.component == null) {
                    this.component = this.createComponentManager();
                }
            }
        }

        return this.component;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before the call, so a call that throws is not retried. The casts
            // throw ClassCastException unless generatedComponent implements ImageWidgetInjector and
            // this is an ImageClickBehavior.
            this.injected = true;
            ((ImageWidgetInjector) this.generatedComponent()).inject((ImageClickBehavior) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // When contextFixDisabled is set, the cached wrapper is still returned after
        // super.getContext() becomes null.
        if (super.getContext() == null && !this.contextFixDisabled) {
            return null;
        }
        this.ensureContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ensureContext reads super.getContext(), so it runs after super.onAttach.
        this.ensureContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Returns a clone, so the inflater from super is left unchanged.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.componentContext;
        // Checked before ensureContext, so it compares against a wrapper from an earlier attach.
        // The first attach always passes because the wrapper is still null.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContext();
        this.inject();
    }
}

package app.widget.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.controllers.AbstractButton;

import app.widget.settings.ButtonWidgetConstructor;

/**
 * Injects its fields once, on first attach. injectOnce expects df.e_2.a(this) to be a
 * StyledButtonFragment, so any other subclass fails with ClassCastException.
 */
public abstract class ButtonFragment<T extends AbstractButton> extends ButtonWidgetConstructor<T> implements df.c_2 {
    private ContextWrapper contextWrapper;

    /**
     * Set together with the wrapper. While true, getContext returns the wrapper even when the base
     * context is null.
     */
    private boolean contextInitialized;

    private volatile bf.g_2 componentManager;
    private final Object componentLock = new Object();
    /**
     * onAttach(Context) and onAttach(Activity) both reach injectOnce, and this flag stops a second
     * injection.
     */
    private boolean injected = false;

    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = bf.g_2.b(super.getContext(), this);
            contextInitialized = Xe.a_2.a(super.getContext());
        }
    }

    /**
     * Returns the cached component manager for this fragment, creating it on first use.
     */
    public final bf.g_2 getComponentManager() {
        // Double-checked locking: the volatile read avoids the lock once the manager exists, and
        // the lock stops two managers from being built.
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
     * Creates a new component manager instance.
     */
    protected bf.g_2 createComponentManager() {
        return new bf.g_2(this);
    }

    protected void injectOnce() {
        if (!injected) {
            // Flag flips before the inject call, so a failed injection is not attempted again.
            injected = true;
            ((ButtonFragmentInjector) generatedComponent())
                    .inject(((StyledButtonFragment) df.e_2.a(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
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
        // Clone the inflater so inflated views get the wrapped context.
        return inflater.cloneInContext(bf.g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context wrapper kept from an earlier attach must belong to the same activity.
        df.d_2.d(
                contextWrapper == null
                        || bf.g_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // An existing wrapper is never replaced here, which is why the activity check above comes
        // first.
        ensureContext();
        injectOnce();
    }
}

package app.provisioning.requirements;

import app.navigation.ConfigurationAwareFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import bf.g_2;

abstract class InjectableFragment
        extends ConfigurationAwareFragment
        implements df.c_2 {

    /**
     * Volatile so the double-checked read in getComponentManager never sees a partly constructed
     * manager.
     */
    private volatile g_2 componentManager;
    private final Object componentManagerLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextFixDisabled;
    private boolean injected = false;


    private void ensureContext() {
        if (componentContext == null) {
            componentContext = g_2.b(
                    super.getContext(), this);
            // Evaluated only on the first ensureContext call, using the context available at that
            // time.
            contextFixDisabled = Xe.a_2.a(super.getContext());
        }
    }


    // Created lazily with double-checked locking
    public final g_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }


    /**
     * Override this method to implement custom behavior for creating
     * a component manager.
     */
    protected g_2 createComponentManager() {
        return new g_2(this);
    }


    /**
     * Injects this fragment's members once.
     */
    protected void injectIfNeeded() {
        // Both onAttach overloads call this; the flag limits injection to once per instance.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment(df.e_2.a(this));
        }
    }


    /**
     * Returns the generated component held by the component manager.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }


    @Override
    public Context getContext() {
        // When detached, returns null unless contextFixDisabled is set. In that case the wrapper
        // from ensureContext is returned, possibly one built during an earlier attach.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        ensureContext();
        return componentContext;
    }


    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();

        injectIfNeeded();
    }


    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call clones the inflater onto a context from g_2.c, so inflated views do not use
        // the raw inflater's context.
        return inflater.cloneInContext(g_2.c(inflater, this));
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment must not be attached again to a different activity.
        df.d_2.d(
                componentContext == null
                        || g_2.d(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained."
        );
        // Runs after the check, which must compare against the context from any earlier attach. On
        // the first attach it is still null and the check passes.
        ensureContext();

        injectIfNeeded();
    }
}

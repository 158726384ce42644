/*
 * Gives a fragment a Hilt component, a wrapped context and one-time member injection. Either
 * onAttach overload first builds the context wrapper through ensureContext and then calls
 * injectIfNeeded. injectIfNeeded asks the lazily created FragmentComponentManager for its
 * generated component, casts it to FragmentInjector and injects this fragment. getContext and the
 * layout inflater both hand out contexts from FragmentComponentManager.createContextWrapper, and
 * the default ViewModel factory is routed through Hilt's fragment factory.
 */
package app.provisioning.requirements;

import app.navigation.ConfigurationAwareFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableFragment
        extends ConfigurationAwareFragment
        implements GeneratedComponentManager<Object> {

    /**
     * Volatile, so under double-checked locking a thread that reads it as non-null also sees the
     * fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Null until the first attach or getContext call; once set it is never replaced, which the
     * activity check in onAttach(Activity) relies on.
     */
    private ContextWrapper componentContext;
    private boolean contextFixDisabled;
    private boolean injected = false;


    /**
     * Builds the wrapper only once; contextFixDisabled is read at the same moment, so it stays
     * false until then.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(
                    super.getContext(), this);
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }


    // Created lazily with double-checked locking
    public final FragmentComponentManager getComponentManager() {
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
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }


    /**
     * Injects this fragment's members once.
     */
    protected void injectIfNeeded() {
        // The flag is set before injecting, so repeated attaches inject only once; if injection
        // throws, the flag stays true and injection is not retried.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment(UnsafeCasts.unsafeCast(this));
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
        // While detached this returns null unless the fix flag is disabled, in which case it falls
        // through to the wrapper from ensureContext.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        ensureContext();
        return componentContext;
    }


    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is handed to Hilt's fragment factory, and the result is what
        // ViewModelProvider uses by default for this fragment.
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();

        // The context is wrapped before injection runs, so members are set after the wrapper
        // exists.
        injectIfNeeded();
    }


    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call clones the inflater onto a context from FragmentComponentManager.c, so inflated views do not use
        // the raw inflater's context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment must not be attached again to a different activity.
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained."
        );
        ensureContext();

        injectIfNeeded();
    }
}

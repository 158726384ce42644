package app.deviceinfo;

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
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base of {@link DeviceInfoFragment}: wraps the fragment's context and injects the fragment on attach.
 */
public abstract class HiltAppCompatFragment extends ConfigurationAwareFragment  implements GeneratedComponentManager<Object> {

    /**
     * Created on first use and never replaced, so it stays bound to the first host context.
     */
    private ContextWrapper baseContext;
    private boolean contextAvailable;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    private void initializeContext() {
        if (baseContext == null) {
            // Reads super.getContext() because the overridden getContext() calls
            // initializeContext.
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Stored with the wrapper; decides what getContext() returns after detach.
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking; the volatile field makes the unlocked null check see a fully
        // built manager.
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
     * Creates the component manager. This method can be overridden by clients for custom behavior.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // Both onAttach overloads reach this, so the flag keeps injection to a single run per
        // instance.
        if (!injected) {
            injected = true;
            ((ActivityInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Set once the fragment has been injected, so later attaches do not inject again.
     */
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns {@code null} while the fragment has no context, unless {@code contextAvailable} is set;
     * otherwise the wrapped context.
     */
    @Override
    public Context getContext() {
        // Null before the first attach; after detach, the stale wrapper is returned only if
        // contextAvailable is true.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }

        initializeContext();

        return baseContext;
    }

    /**
     * Wraps the default view model factory with Hilt's.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Wraps the context and injects the fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }

    /**
     * Returns an inflater bound to the Hilt context wrapper.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning binds views inflated here to the Hilt wrapper instead of the raw host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Checks the fragment is not attached to another activity, then wraps the context and injects the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked before initializeContext: with baseContext still null the first attach passes;
        // later attaches must come from the same activity.
        Preconditions.checkState(
                baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }
}

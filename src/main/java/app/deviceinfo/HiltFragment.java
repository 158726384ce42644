package app.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base of {@link DeviceMetaFieldHostFragment}: wraps the fragment's context and injects the fragment on attach.
 */
public abstract class HiltFragment extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Set once and never replaced, so the wrapper stays tied to the first host context.
     */
    private ContextWrapper baseContext;
    private boolean contextAvailable;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    /**
     * Package-private constructor: only classes in this package can extend this class.
     */
    HiltFragment() {}

    private void initializeContext() {
        if (baseContext == null) {
            // Uses super.getContext() since this class's getContext() calls back into this method.
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Kept with the wrapper; getContext() uses it once the fragment is detached.
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking; volatile makes the unlocked read see a fully built manager.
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
        // Reached from both onAttach overloads, so the flag limits injection to one run per
        // instance.
        if (!injected) {
            injected = true;
            ((ViewInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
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
        // Null until first attach; after detach, the old wrapper comes back only when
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
     * Wraps the context and injects the fragment through {@link ViewInjector}.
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
        // Cloning makes views inflated here use the Hilt wrapper as their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Checks the fragment is not attached to another activity, then wraps the context and injects the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before initializeContext: the first attach passes with baseContext still null;
        // later attaches must match that activity.
        Preconditions.checkState(
                baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }
}

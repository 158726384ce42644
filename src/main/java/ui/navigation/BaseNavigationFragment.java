package ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.navigation.BaseNavigationFragment2;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of {@link NavigationFragment}: owns its FragmentComponentManager and injects the fragment
 * through NavigationFragmentInjector on its first attach.
 */
public abstract class BaseNavigationFragment extends BaseNavigationFragment2
    implements GeneratedComponentManager<Object> {

    /** The ContextWrapper that gives this fragment access to the Hilt components. */
    private ContextWrapper contextWrapper;

    /**
     * Whether getContext() returns the wrapper even while the fragment has no context.
     */
    private boolean isContextWrapper;

    /** Whether the fragment has been injected. */
    private boolean injected = false;

    /**
     * Created once, from the host context. super.getContext() avoids recursing into the override
     * below.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
            isContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    /**
     * Provides access to the {@link FragmentComponentManager} created for this fragment's instance.
     */
    public final FragmentComponentManager getComponentManager() {
        // Created lazily, guarded by double-checked locking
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
     * Returns a new {@link FragmentComponentManager}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /** Component injection, if any, should occur in this method. */
    protected void inject() {
        // The flag is set before the injector call, so repeated attaches inject once, and a failed
        // injection is not retried.
        if (!injected) {
            injected = true;
            ((NavigationFragmentInjector) generatedComponent()).injectNavigationFragment(UnsafeCasts.<NavigationFragment>unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context this returns null, unless the get-context fix is disabled, in which
        // case the wrapper is returned.
        if (super.getContext() == null && !isContextWrapper) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
        // Wraps the default factory so Hilt view models resolve for this fragment.
        return DefaultViewModelFactories.getFragmentFactory(this, factory);
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach must run first, because the wrapper is built from the context it sets.
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a Hilt-aware context through the cloned inflater.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A re-attach to another activity would leave the wrapper bound to the old one, so this
        // fails fast.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        ensureContext();
        inject();
    }
}

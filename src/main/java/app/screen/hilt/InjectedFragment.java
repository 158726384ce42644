/*
 * Base for ContentAlertListFragment that runs injection during attach. Once super.onAttach has
 * run, it wraps the host context once, lazily creates a FragmentComponentManager and casts the
 * component to ContentAlertListFragmentInjector for the actual field injection. The wrapped
 * context is what getContext returns and what the cloned layout inflater uses. ViewModel factories
 * come from Hilt's fragment factory, which receives the framework default as its delegate. The
 * context wrapper and the injected flag are written once and never reset.
 */
package app.screen.hilt;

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
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base that injects its fields once on attach. injectOnce expects UnsafeCasts.unsafeCast(this) to be a
 * ContentAlertListFragment, so other subclasses fail with ClassCastException.
 */
public abstract class InjectedFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created from the host context on first attach; both getContext and the attach check read it.
     */
    private ContextWrapper contextWrapper;

    /**
     * Holds whether the get-context fix is disabled; when true, getContext returns the stored
     * wrapper even after the fragment loses its host.
     */
    private boolean contextInitialized;

    /**
     * volatile so the lock-free null check in getComponentManager never sees a half-built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only classes in app.screen.hilt can subclass this base.
     */
    InjectedFragment() {}

    /**
     * Returns the cached component manager for this fragment, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Repeated under the lock so threads that raced past the first check still create
                // a single manager.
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
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private void ensureContext() {
        // Later calls leave the wrapper alone, so the host context from the first attach stays in
        // use.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void injectOnce() {
        if (!injected) {
            // Flipped before inject, so a second attach callback or a retry after an exception
            // skips injection.
            injected = true;
            ((ContentAlertListFragmentInjector) generatedComponent())
                    .inject(((ContentAlertListFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: before any attach, super.getContext() is null and the flag is false, so this
        // returns null.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context wrapper kept from an earlier attach must belong to the same activity.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // Runs after the check, so the first attach is never compared and simply creates the
        // wrapper here.
        ensureContext();
        injectOnce();
    }
}

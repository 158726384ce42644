/*
 * Base fragment that hooks a TileListFragment into Hilt: on attach it wraps the host context
 * through FragmentComponentManager and then injects the fragment at most once from the generated
 * component. getComponentManager builds the manager lazily under a lock, generatedComponent
 * delegates to it, and injectOnce casts that component to ComponentInjector. getContext and
 * onGetLayoutInflater hand out the wrapped context and an inflater cloned onto a wrapper, and the
 * default ViewModel factory is routed through Hilt's fragment factories. Subclasses may override
 * createComponentManager to supply a different manager.
 */
package app.injection4;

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

public abstract class HiltFragment extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Built once by ensureContext and then reused; onAttach(Activity) checks a later attach
     * against the activity behind it.
     */
    private ContextWrapper wrappedContext;
    /**
     * Result of the fix-disabled check; getContext reads it to decide whether a null base context
     * still yields the wrapper.
     */
    private boolean contextReady;

    private final Object componentLock = new Object();
    private volatile FragmentComponentManager componentManager;
    /**
     * Makes repeated onAttach calls inject only once; nothing in this class resets it.
     */
    private boolean injected = false;

    private void ensureContext() {
        // Only the first call builds the wrapper and sets the flag, so later attaches keep the
        // first values.
        if (wrappedContext == null) {
            wrappedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second check inside the lock stops two threads from each creating one.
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
     * Creates the component manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Inject the fragment if not already injected.
     */
    protected void injectOnce() {
        if (!injected) {
            // Set before injecting, so a re-entrant call during injection does not inject a second
            // time.
            injected = true;
            ((ComponentInjector) generatedComponent()).injectFragment((TileListFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only while the base context is null and the flag is false; otherwise the
        // wrapper is built if needed and returned.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContext();
        return wrappedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads run the same wrap-then-inject order, so whichever arrives first
        // performs the injection.
        ensureContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflation goes through a clone bound to the context from FragmentComponentManager.c rather than the inflater
        // returned by super.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws IllegalStateException when a wrapper already exists for a different activity,
        // rejecting a fragment reattached to a new host.
        Preconditions.checkState(
                wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureContext();
        injectOnce();
    }
}

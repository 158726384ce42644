/*
 * Connects a Fragment subclass to a Hilt component. A FragmentComponentManager is created on first
 * use under componentLock, and a wrapped context is built on the first attach. inject then runs
 * once, casting the generated component to FragmentInjectorKind and this fragment to
 * TimelineFragment. getContext and the cloned layout inflater both return wrapped contexts.
 * onAttach(Activity) rejects a second attach to a different activity, because the stored wrapper
 * stays tied to the first one.
 */
package app.fragment3;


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
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Built by ensureContext from the base context. It is kept for the life of the object and
     * never cleared here.
     */
    private ContextWrapper componentContext;
    /**
     * Stays false until ensureContext reads the platform flag. While false, a null base context
     * makes getContext return null.
     */
    private boolean contextFixDisabled;
    private final Object componentLock = new Object();
    /**
     * Volatile so that the unlocked read in componentManager never sees a partly constructed
     * manager.
     */
    private volatile FragmentComponentManager component = null;
    private boolean injected = false;

    /**
     * Package-private, so only classes in app.fragment3 can extend this fragment.
     */
    HiltFragment() {}

    private void ensureContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking. Once a manager exists, the lock is skipped. The second check under
     * componentLock stops two threads that both saw null from each creating a manager.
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
        // The flag is set before the call, so a failing call is not retried. The cast needs UnsafeCasts.a
        // to return a TimelineFragment.
        if (!this.injected) {
            this.injected = true;
            ((FragmentInjectorKind)this.generatedComponent()).inject((TimelineFragment) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: before onAttach, super.getContext() is null and the flag is false, so null is
        // returned rather than a wrapper around a null context.
        if (super.getContext() == null && !this.contextFixDisabled) {
            return null;
        }
        this.ensureContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Routes view model creation through DefaultViewModelFactories, with the superclass
        // factory passed in.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContext();
        // ensureContext must run before inject, so the component sees a built wrapper. A repeated
        // attach is a no-op for both.
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's context so views inflated for this fragment resolve the same
        // component.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.componentContext;
        // A null wrapper means this is the first attach. Otherwise the new activity must match the
        // wrapper's activity, or Preconditions throws with the message shown.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContext();
        this.inject();
    }
}

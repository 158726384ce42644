/*
 * Wires FirstTimeExperienceDialog into Hilt. The first onAttach, through either overload, builds
 * the context wrapper and asks the component, cast to fte.FragmentInjector, to inject the dialog.
 * The component manager is made lazily under componentLock. getContext and onGetLayoutInflater
 * hand out FragmentComponentManager wrappers in place of the host's context.
 */
package app.fte;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.dialogs.ScalableDialogFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import fte.FragmentInjector;

/**
 * Hilt base of FirstTimeExperienceDialog: a scalable dialog whose context is wrapped by the
 * fragment component manager and whose fields are set through fte.FragmentInjector when it is
 * attached.
 */
public abstract class PlanTier extends ScalableDialogFragment implements GeneratedComponentManager<Object> {

    private ContextWrapper contextWrapper;
    /**
     * Holds the isFragmentGetContextFixDisabled result. When it is true, getContext returns the
     * wrapper even while the fragment has no base context.
     */
    private boolean directBoot;
    /**
     * Volatile, so a thread taking the unlocked path in getComponentManager sees a fully built
     * manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set before the injector runs, so the two onAttach overloads, which both call inject, inject
     * only once.
     */
    private boolean injected = false;

    PlanTier() {
    }

    private void initContext() {
        // Built on first need only. Later calls keep the first wrapper and flag, even if the base
        // context has changed.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            directBoot = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Read before initContext, so on a first attach the wrapper is null and the check passes.
        // Any later attach to a different Activity fails it.
        ContextWrapper wrapper = contextWrapper;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Before attach, the base context is null, so this returns null unless directBoot was set
        // by an earlier attach.
        if (super.getContext() == null && !directBoot) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFirstTimeExperienceDialog(
                    UnsafeCasts.<FirstTimeExperienceDialog>unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: after the manager exists, calls skip the lock.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }
}

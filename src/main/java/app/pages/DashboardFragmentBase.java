package app.pages;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.dashboard.DashboardBaseFragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of the device, group and page dashboards (DeviceTileFragment, DeviceTileListFragment,
 * WelcomePageFragment, WidgetPageFragment, DeviceInfoTabFragment): wraps the fragment's context in one
 * tied to its component and injects the dashboard's fields once it is attached.
 */
public abstract class DashboardFragmentBase extends DashboardBaseFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper componentContext;
    private boolean isInjectedContext;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    protected DashboardFragmentBase(boolean handlesConfigChanges) {
        super(handlesConfigChanges);
    }

    /**
     * Builds the wrapper only on first use and keeps it for the fragment's lifetime.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Double-checked locking. The volatile field publishes the manager to other threads, and only
     * one instance is ever created.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (injected) {
            return;
        }
        // Set before the injector runs. Repeated calls from both onAttach overloads become no-ops,
        // and a failed injection is not retried.
        injected = true;
        ((DashboardFragmentInjector) generatedComponent())
                .injectDashboardFragment(UnsafeCasts.<DashboardFragmentBase>unsafeCast(this));
    }

    @Override
    public Context getContext() {
        // Before attachment this returns null, as the base Fragment does, unless the host context
        // was already an injected one.
        if (super.getContext() == null && !isInjectedContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The base factory is passed along as the fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // When hosted by an activity, the base onAttach(Context) also calls onAttach(Activity), so
        // injection may be reached twice here.
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment receive a context created by the component manager
        // instead of the plain host context.
        return result.cloneInContext(
                FragmentComponentManager.createContextWrapper(result, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored wrapper must belong to this activity. Reattaching the same instance to a
        // different activity fails here.
        Preconditions.checkState(componentContext == null ||
                FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple"
                + " times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }
}

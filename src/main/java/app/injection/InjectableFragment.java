/*
 * Gives its subclass a dependency component and injects it at most once. On attach it wraps the
 * host context, gets the generated component from a lazily built FragmentComponentManager, casts
 * it to ComponentInjector and injects this fragment as a LastReportedWidgetUpdater. getContext,
 * the layout inflater and the ViewModel factory return component-aware versions, and both onAttach
 * overloads run the same steps.
 */
package app.injection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.BaseHeaderLabelWidgetPreviewFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableFragment extends BaseHeaderLabelWidgetPreviewFragment implements GeneratedComponentManager<Object> {
    /**
     * Built once by ensureContextInitialized and reused; getContext hands out this wrapper instead
     * of the raw host context.
     */
    private ContextWrapper baseContext;
    /**
     * Captured along with baseContext; when true, getContext returns the wrapper even while
     * super.getContext() is null.
     */
    private boolean contextAvailable;

    private final Object componentLock = new Object();
    /**
     * Volatile so the unlocked null check in getComponentManager never sees a half-built manager;
     * componentLock guards creation.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    private void ensureContextInitialized() {
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!injected) {
            // Set before the call, so an inject that throws or re-enters is not repeated. The
            // component must implement ComponentInjector and UnsafeCasts.unsafeCast(this) must be a
            // LastReportedWidgetUpdater, or the casts throw.
            injected = true;
            ((ComponentInjector) generatedComponent())
                    .inject(((LastReportedWidgetUpdater) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, super.getContext() is null and contextAvailable is false, so null comes
        // back instead of a wrapper around no context.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        ensureContextInitialized();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextInitialized();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone is bound to a component-aware wrapper, so views inflated for this fragment see
        // that context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before ensureContextInitialized so an existing wrapper is compared with the new
        // activity; a second attach to a different activity fails here.
        Preconditions.checkState(
                baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextInitialized();
        injectOnce();
    }
}

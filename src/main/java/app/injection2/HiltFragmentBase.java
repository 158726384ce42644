package app.injection2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.BaseCustomWidgetPreviewFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base of {@link DeviceTagsWidgetFragment}: wraps the fragment's context and injects the fragment on attach.
 */
public abstract class HiltFragmentBase extends BaseCustomWidgetPreviewFragment implements GeneratedComponentManager<Object> {

    /**
     * Built once and never replaced, so the wrapper stays tied to the first host context.
     */
    private ContextWrapper baseContext;
    private boolean contextAvailable;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    private void initializeContext() {
        if (baseContext == null) {
            // Uses super.getContext() because this class's getContext() calls back into this
            // method.
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read together with the wrapper; getContext() relies on it once the fragment is
            // detached.
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking; the volatile field lets the unlocked read see a fully built
        // manager.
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
        // Both onAttach overloads call this, so the flag limits injection to one run per instance.
        if (!injected) {
            injected = true;
            ((ComponentInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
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
        // Returns null before the first attach; after detach, the old wrapper is returned only
        // when contextAvailable is true.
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
        // The inflater is cloned so views inflated through it see the Hilt wrapper as their
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Checks the fragment is not attached to another activity, then wraps the context and injects the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Evaluated before initializeContext: on first attach baseContext is null and this holds;
        // later it must resolve to the same activity.
        Preconditions.checkState(
                baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }
}

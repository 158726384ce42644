/*
 * Settings fragment base that joins a generated Hilt component. On attach it wraps its context
 * once, creates the component manager on first use and injects itself through WidgetInjector a
 * single time. getContext and onGetLayoutInflater hand out the wrapped context so code using them
 * sees the component, and the view-model factory is wrapped the same way. Attaching again is
 * allowed only to the same activity.
 */
package app.hilt.inject;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DataTypeFragment extends OnePinSettingsBase implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    /**
     * Volatile so the double-checked creation in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Forwards the accepted data types to OnePinSettingsBase.
     */
    DataTypeFragment(DataType... supportedDataTypes) {
        super(supportedDataTypes);
    }

    private void initContextWrapper() {
        // The wrapper is built from the first context seen and then kept; later attaches reuse it.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // When the get-context fix is disabled, getContext keeps returning the wrapper even
            // after the fragment loses its context.
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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

    /**
     * See {@link #inject()}.
     *
     * @param activity The {@link Activity} that attached the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This passes on the first attach. Afterwards the attaching activity must equal what
        // FragmentComponentManager.d returns for the existing wrapper.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    /**
     * Injects this fragment through the generated component, only once.
     */
    protected void inject() {
        // The flag makes the second onAttach overload, or a reattach, skip injection. It requires
        // the component to implement WidgetInjector and this instance to be a
        // MenuSettingsFragment2, or the casts throw ClassCastException.
        if (!injected) {
            injected = true;
            ((WidgetInjector) generatedComponent()).inject((MenuSettingsFragment2) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null while detached, unless the fix is disabled.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the returned inflater see the wrapped context rather than the
        // plain one.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}

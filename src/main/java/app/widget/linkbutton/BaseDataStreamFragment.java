package app.widget.linkbutton;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.OnePinSettingsBase;

import cc.zenbefen.model.core.datastream.DataType;

import viewmodels.ViewModelFactories;
import components.ComponentManager;
import injection.GeneratedComponentOwner;
import injection.Preconditions;
import injection.UnsafeCasts;
import contextfix.ContextUtils;

/**
 * Uses the same context wrapping and one-time injection as BaseWidgetFragment, and passes the
 * supported data types to the settings base.
 */
public abstract class BaseDataStreamFragment extends OnePinSettingsBase implements GeneratedComponentOwner {
    private ContextWrapper injectedContext;
    private boolean contextInjected;

    private volatile ComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    BaseDataStreamFragment(DataType[] supportedTypes) {
        super(supportedTypes);
    }

    public final ComponentManager getComponentManager() {
        // A volatile field plus the lock means concurrent first calls still build a single
        // manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    protected void inject() {
        // Guards against injecting twice when both onAttach overloads run. This instance must be a
        // LinkButtonSettings, or the cast throws.
        if (!injected) {
            injected = true;
            ((DataStreamInjector) generatedComponent()).injectDataStream((LinkButtonSettings) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Nullable
    @Override
    public Context getContext() {
        // Returns null before attach, unless the fix-disabled flag was set by an earlier
        // ensureInjected.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureInjected();
        return injectedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    private void ensureInjected() {
        // The first wrap is kept, and later calls change neither field.
        if (injectedContext == null) {
            injectedContext = ComponentManager.wrapContext(super.getContext(), this);
            contextInjected = ContextUtils.isGetContextFixDisabled(super.getContext());
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureInjected();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here receive the wrapped context through the cloned inflater.
        return inflater.cloneInContext(ComponentManager.wrapInflaterContext(inflater, this));
    }

    @CallSuper
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Rejects a second attach to an activity other than the one behind the wrapped context.
        Preconditions.checkState(injectedContext == null || ComponentManager.findActivity(injectedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureInjected();
        inject();
    }
}

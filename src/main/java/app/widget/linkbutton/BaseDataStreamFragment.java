/*
 * Hilt injection base for a settings fragment built over data stream types. It lazily creates the
 * fragment's component manager, wraps the host context and the layout inflater so views created
 * here see the Hilt component, and injects the LinkButtonSettings subclass once on attach. Both
 * onAttach overloads build the context wrapper before injecting, because injection goes through
 * generatedComponent, which needs the manager.
 */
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
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseDataStreamFragment extends OnePinSettingsBase implements GeneratedComponentManager<Object> {
    private ContextWrapper injectedContext;
    private boolean contextInjected;

    /**
     * Volatile so the unlocked first check in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Attach can happen more than once; this flag limits injection to one time per instance.
     */
    private boolean injected = false;

    BaseDataStreamFragment(DataType[] supportedTypes) {
        super(supportedTypes);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the manager exists, and the
     * inner check stops two threads from both creating one.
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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // The component is cast to DataStreamInjector and this fragment to LinkButtonSettings; the
        // flag is set before the call, so a failing injection is not retried.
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
        // Returns null when there is no host context, unless the get-context fix was disabled when
        // the wrapper was built; in that case the earlier wrapper keeps being returned.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureInjected();
        return injectedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models requested by this fragment go through Hilt's factory, with the default
        // factory as the fallback.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    private void ensureInjected() {
        // The wrapper is built once and reused; onAttach(Activity) checks that a later attach has
        // the same activity.
        if (injectedContext == null) {
            injectedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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
        // The inflater is cloned into a wrapped context so views it inflates can reach this
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @CallSuper
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Fails if the fragment is attached again to a different activity, since the wrapper from
        // the first attach still points at the old one.
        Preconditions.checkState(injectedContext == null || FragmentComponentManager.findActivity(injectedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureInjected();
        inject();
    }
}

/*
 * Hilt injection base for widget fragments of a given widget type. It lazily creates a component
 * manager, wraps the host context and the layout inflater so views created here see the Hilt
 * component, and injects the LinkButtonViewFragment subclass once on attach. Either onAttach
 * overload first builds the context wrapper, then calls inject, which gets the component through
 * getComponentManager.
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

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.AutoTextSizeFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseWidgetFragment<T extends Widget> extends AutoTextSizeFragment<T> implements GeneratedComponentManager<Object> {

    private ContextWrapper injectedContext;
    private boolean contextInjected;

    /**
     * Volatile so the unlocked read in getComponentManager never sees a half-built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Stops a repeated attach from injecting a second time.
     */
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Nullable
    @Override
    public Context getContext() {
        // Null before attach, or after detach unless the get-context fix was disabled when the
        // wrapper was built, in which case the earlier wrapper is still returned.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureInjected();
        return injectedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models for this fragment are created through Hilt's factory, falling back to the
        // default factory.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Created once under the lock; the second null check inside the lock stops two racing threads
     * from creating two managers.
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

    private void ensureInjected() {
        // Built only on the first call; later calls reuse the same wrapper even if the host
        // changes, which onAttach(Activity) guards against.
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
        // Clones the inflater into a wrapped context so views it inflates can be injected from
        // this fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected void inject() {
        // The component is cast to FragmentInjector and this fragment to LinkButtonViewFragment;
        // because the flag is set first, a failed injection is not attempted again.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment((LinkButtonViewFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // A retained fragment re-attached to another activity would keep the old wrapper, so that
        // case fails here.
        Preconditions.checkState(injectedContext == null || FragmentComponentManager.findActivity(injectedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureInjected();
        inject();
    }
}

/*
 * Gives an AutoTextSizeFragment subclass its Hilt injection wiring. A FragmentComponentManager is
 * built lazily, once, and provides the generated component. Attaching wraps the host context a
 * single time and injects the fragment through ButtonWidgetFragmentInjector, casting this to
 * ButtonWidgetFragment, so injection succeeds only for that subclass. getContext and
 * onGetLayoutInflater return contexts wrapped by the component manager, and view models come from
 * Hilt's default factory.
 */
package widgets.button;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;
import app.widget.settings.AutoTextSizeFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltWidgetFragment<T extends Widget> extends AutoTextSizeFragment<T> implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that the unlocked read in getComponentManager sees the manager only after it is
     * fully constructed under componentLock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper baseContext;
    /**
     * Taken from FragmentGetContextFix when the wrapper is created; when true, getContext still
     * returns the wrapper after super.getContext() becomes null.
     */
    private boolean contextInitialized;
    /**
     * Prevents a second injection when both onAttach overloads run for the same attach, or when
     * the fragment attaches again.
     */
    private boolean injected = false;

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    private void ensureContextWrapper() {
        // Builds the wrapper only on first use, so every later getContext call returns the same
        // object.
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no base context and the flag false, callers get null rather than a wrapper around a
        // missing context.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        ensureContextWrapper();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // super's default factory is passed into Hilt's fragment factory as the delegate, and the
        // Hilt factory is returned.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // Runs once per instance under the lock; overriding createComponentManager
                    // changes the manager behind generatedComponent.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // ensureContextWrapper runs first, then inject; calling either again does nothing once
        // baseContext is set and injected is true.
        inject();
    }

    /**
     * Injects this fragment once through the generated component.
     */
    protected void inject() {
        if (!injected) {
            // Set before injecting so that a nested call made during injection returns at once; a
            // generated component that does not implement ButtonWidgetFragmentInjector fails the
            // cast.
            injected = true;
            ((ButtonWidgetFragmentInjector) generatedComponent())
                    .injectButtonWidget((ButtonWidgetFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clone the inflater in a context wrapped for this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching again to a different activity is not allowed.
        ContextWrapper wrapper = baseContext;
        // On first attach baseContext is still null and the check passes; afterwards findActivity
        // on the stored wrapper must return this very activity, or an IllegalStateException with
        // the message below is thrown.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}

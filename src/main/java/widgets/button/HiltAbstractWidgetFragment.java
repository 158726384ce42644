/*
 * Connects a ButtonWidgetConstructor fragment to Hilt injection. A FragmentComponentManager is
 * created lazily, exactly once, and supplies the generated component. On attach, the fragment
 * wraps its host context once and injects itself through ButtonAbstractFragmentInjector, casting
 * this to ButtonAbstractFragment, so injection works only when the instance is that subclass.
 * getContext and onGetLayoutInflater hand out contexts wrapped by the component manager, so
 * lookups and inflated views go through that wrapper.
 */
package widgets.button;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.controllers.AbstractButton;
import app.widget.settings.ButtonWidgetConstructor;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltAbstractWidgetFragment<T extends AbstractButton>
        extends ButtonWidgetConstructor<T>
        implements GeneratedComponentManager<Object> {
    /**
     * Written once under componentLock and read without it; volatile lets the double-checked null
     * test in getComponentManager see a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper baseContext;
    /**
     * Set from FragmentGetContextFix when the wrapper is built; while true, getContext keeps
     * returning the stored wrapper even after the base context is gone.
     */
    private boolean contextInitialized;
    /**
     * Guards inject so that member injection runs at most once per instance, even though both
     * onAttach overloads call it.
     */
    private boolean injected = false;

    private void ensureContextWrapper() {
        // The wrapper is built once and reused on every later attach, which is why
        // onAttach(Activity) requires it to belong to the same activity.
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // createComponentManager runs at most once per instance, inside the lock; a
                    // subclass override replaces the manager that generatedComponent reads.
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
        if (!injected) {
            // The flag is set before injecting, so a reentrant call during injection does not
            // inject twice; both casts must hold at run time or a ClassCastException is thrown.
            injected = true;
            ((ButtonAbstractFragmentInjector) generatedComponent())
                    .injectAbstractButtonFragment((ButtonAbstractFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while there is no base context, unless the wrapper was already built when
        // FragmentGetContextFix reported disabled; otherwise it builds the wrapper on demand.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }

        ensureContextWrapper();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory receives super's factory as its delegate and is returned in its
        // place.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Both attach overloads run the same two steps; repeat calls are no-ops because
        // ensureContextWrapper checks baseContext and inject checks injected.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        // Returns a copy of the inflater bound to the component manager's wrapper context, so
        // views inflated for this fragment see that context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = baseContext;
        // True on first attach, because the wrapper is built only after this check. Later,
        // FragmentComponentManager.findActivity(wrapper) must be this same activity instance.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}

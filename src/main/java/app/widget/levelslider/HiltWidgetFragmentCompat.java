/*
 * Applies the same Hilt wiring as HiltWidgetFragment to a BaseWidgetListFragment. The lazily
 * created FragmentComponentManager yields a generated component that is cast to
 * WidgetFragmentInjector and injects the fragment once, on its first attach. Context and
 * layout-inflater lookups return FragmentComponentManager wrappers, and ViewModel creation goes
 * through DefaultViewModelFactories. Each onAttach runs super before building the wrapper, because
 * the wrapper is made from super.getContext().
 */
package app.widget.levelslider;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.BaseWidgetListFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltWidgetFragmentCompat<T extends Widget> extends BaseWidgetListFragment<T> implements GeneratedComponentManager<Object> {
    /**
     * The field is volatile so that a manager published inside the synchronized block is seen
     * fully built by the unlocked first check in getComponentManager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private ContextWrapper contextWrapper;

    /**
     * Because this flips to true before inject is called, a failed injection is not repeated.
     */
    private boolean injected = false;

    /**
     * Holds FragmentGetContextFix.isFragmentGetContextFixDisabled, read once when the wrapper is
     * made. When it is true, getContext keeps returning the wrapper after detach.
     */
    private boolean hasAttachedContext;

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: only a thread that still sees null after taking componentLock
        // calls createComponentManager.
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

    private void ensureContext() {
        // The wrapper is built from the first non-null context and is not rebuilt afterwards.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasAttachedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void injectOnce() {
        if (!injected) {
            injected = true;
            // The component returned must implement WidgetFragmentInjector, or this cast throws
            // ClassCastException.
            WidgetFragmentInjector injector = (WidgetFragmentInjector) generatedComponent();
            injector.inject((LevelSliderWithSwitchSettings) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null when there is no base context and the flag is false; in every other case it
        // returns the wrapper, creating it first if needed.
        if (super.getContext() == null && !hasAttachedContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with a wrapper makes inflated views resolve their context through
        // the fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails if an existing wrapper maps, via FragmentComponentManager.d, to a different activity. The wrapper is
        // never rebuilt on reattach.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

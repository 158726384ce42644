/*
 * Adds Hilt injection to a TextWidgetFragment subclass. The FragmentComponentManager is created
 * lazily, once, and provides the generated component. Each attach wraps the host context once and
 * injects through WebHookFragmentInjector, casting this to WebHookFragment, so only that subclass
 * can be injected. The wrapped context is what getContext returns and what onGetLayoutInflater
 * inflates with.
 */
package widgets.webhook;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;
import app.widget.settings.TextWidgetFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseWidgetFragment<T extends Widget> extends TextWidgetFragment<T> implements GeneratedComponentManager<Object> {
    /**
     * Volatile because getComponentManager first reads it outside componentLock; the lock makes
     * construction happen only once.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper baseContext;
    /**
     * Filled from FragmentGetContextFix at wrapper creation; true lets getContext return the
     * stored wrapper after the base context is gone.
     */
    private boolean contextInitialized;
    /**
     * Makes inject idempotent, since both onAttach overloads call it.
     */
    private boolean injected = false;

    public final FragmentComponentManager getComponentManager() {

        if (componentManager == null) {
            synchronized (this.componentLock) {

                if (componentManager == null) {
                    // The second null test, taken under the lock, stops two threads that both saw
                    // null from each creating a manager.
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {

        return new FragmentComponentManager(this);
    }

    private void ensureContextWrapper() {
        // Only the first call builds the wrapper and reads the flag; later calls keep both values.
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    protected void inject() {
        if (!injected) {
            // Set before the component call, so injection happens at most once even if injection
            // itself reaches inject again; a component lacking WebHookFragmentInjector causes a
            // ClassCastException.
            injected = true;
            ((WebHookFragmentInjector) generatedComponent())
                    .injectWebHookWidget((WebHookFragment) UnsafeCasts.unsafeCast(this));
        }
    }
    @Override
    public final Object generatedComponent() {

        return getComponentManager().generatedComponent();
    }


    @Override
    public Context getContext() {

        // Example: before attach, super.getContext() is null and the flag is false, so null is
        // returned without building a wrapper.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }

        ensureContextWrapper();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {

        // The default factory from super is passed to DefaultViewModelFactories.getFragmentFactory, and its result is returned
        // instead.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        ensureContextWrapper();
        // Repeating these steps after the first attach changes nothing, because baseContext is
        // already set and injected is true.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        // Inflated views receive the component manager's wrapper around the inflater's context
        // rather than the bare context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = baseContext;
        // Passes on first attach while baseContext is null; on a later attach the stored wrapper's
        // activity must be this one.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

}

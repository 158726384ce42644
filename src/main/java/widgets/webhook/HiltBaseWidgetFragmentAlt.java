/*
 * Adds Hilt injection to a BaseWidgetPreviewFragment subclass. A FragmentComponentManager is
 * created lazily, once, and supplies the generated component. Attaching wraps the host context
 * once and injects through WebHookAbstractFragmentInjector, casting this to
 * WebHookAbstractFragment, so injection works only for that subclass. getContext,
 * onGetLayoutInflater and the default ViewModel factory all route through Hilt's wrappers.
 */
package widgets.webhook;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;
import app.widget.settings.BaseWidgetPreviewFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseWidgetFragmentAlt<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that the unlocked read in getComponentManager sees only a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper baseContext;
    /**
     * Read from FragmentGetContextFix when the wrapper is made; when true, getContext keeps
     * returning the wrapper after the base context is gone.
     */
    private boolean contextInitialized;
    /**
     * Ensures inject reaches the component once, though both onAttach overloads call it.
     */
    private boolean injected = false;

    public final FragmentComponentManager getComponentManager() {

        if (componentManager == null) {
            synchronized (this.componentLock) {

                if (componentManager == null) {
                    // Built at most once per instance, inside the lock; a subclass override of
                    // createComponentManager decides which manager this is.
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
        // The wrapper and flag are set together on first use and never rebuilt, even if the
        // fragment attaches again.
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    protected void inject() {
        if (!injected) {
            // Set before the call so that a nested inject during injection returns at once; a
            // component without WebHookAbstractFragmentInjector fails the cast.
            injected = true;
            ((WebHookAbstractFragmentInjector) generatedComponent())
                    .injectWebHookAbstract((WebHookAbstractFragment) UnsafeCasts.unsafeCast(this));
        }
    }
    @Override
    public final Object generatedComponent() {

        return getComponentManager().generatedComponent();
    }


    @Override
    public Context getContext() {

        // Gives null before the first attach, when there is no base context and the flag is still
        // false.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }

        ensureContextWrapper();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {

        // Hilt's fragment factory wraps super's default factory, which it receives as its
        // delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        // A copy of the inflater bound to the component manager's wrapper context, so views
        // inflated for this fragment see it.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = baseContext;
        // Passes on first attach because baseContext is still null; later the stored wrapper must
        // resolve to this same activity.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

}

/*
 * Gives a widget preview fragment its dependency-injection setup. A lazily built
 * FragmentComponentManager supplies the generated component, and inject() hands this fragment to
 * it as an IconWidgetView through FragmentInjector. Both onAttach overloads build the wrapped base
 * context first and then inject, so members are set before later lifecycle callbacks run.
 * getContext, the layout inflater and the default ViewModel factory are all routed through the
 * component, so views and ViewModels made by the fragment use the same graph.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.BaseWidgetPreviewFragment;

import cc.zenbefen.model.core.widget.Widget;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableWidgetFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {

    /**
     * Built once in ensureBaseContext and reused; isHiltContext records the FragmentGetContextFix
     * flag read at that same moment.
     */
    private ContextWrapper baseContext;
    private boolean isHiltContext;

    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    private void ensureBaseContext() {
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile field lets readers skip the lock once it is set,
        // and the lock stops two threads from building two managers.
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

    // Injects members only once, through the generated component.
    protected void inject() {
        // The flag is set before the call, so a second onAttach does not inject twice. The cast
        // requires the runtime instance to be an IconWidgetView.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment((IconWidgetView) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment has no host context, unless the flag read in
        // ensureBaseContext was true; that flag only becomes true after the wrapper has been
        // built, so the wrapper is returned.
        if (super.getContext() == null && !isHiltContext) {
            return null;
        }
        ensureBaseContext();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
        return DefaultViewModelFactories.getFragmentFactory(this, factory);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureBaseContext();
        inject();
    }

    /**
     * Wraps the inherited layout inflater in the component context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final var baseContext = this.baseContext;
        // Rejects a second attach to an activity other than the one the existing wrapper was built
        // for; a first attach passes because baseContext is still null.
        Preconditions.checkState(baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureBaseContext();
        inject();
    }
}

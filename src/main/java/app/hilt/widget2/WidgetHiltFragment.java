/*
 * Base for widget preview fragments that ties each fragment to a Hilt component. On attach it
 * wraps the raw context through FragmentComponentManager, then injects the fragment once through
 * the generated component. getContext hands out that wrapper instead of the raw context. The
 * layout inflater is cloned onto a wrapper as well, so views inflated here resolve against the
 * same component. The component manager is built lazily on first use and shared by all later
 * calls.
 */
package app.hilt.widget2;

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

public abstract class WidgetHiltFragment<T extends Widget>
    extends BaseWidgetPreviewFragment<T>
    implements GeneratedComponentManager<Object> {

    /**
     * Created once on first attach or first getContext, then reused for the fragment's lifetime.
     */
    private ContextWrapper contextWrapper;

    /**
     * Both fields are set together and only while the wrapper is still null. wrapperRequired is
     * read from the flag on the raw context at that moment and is not re-read later.
     */
    private void initializeContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            wrapperRequired = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked lazy creation: volatile makes the built manager visible to other threads, and
     * componentLock serialises the first build so only one manager is ever created.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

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

    /**
     * Overridable factory, called at most once by getComponentManager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * When true, getContext keeps returning the wrapper even after the raw context has become
     * null.
     */
    private boolean wrapperRequired;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no raw context, null is returned unless wrapperRequired was set earlier; otherwise
        // the cached wrapper is returned, created here on first use.
        if (super.getContext() == null && !wrapperRequired) {
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models can be obtained through the fragment's
        // component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void injectFragment() {
        // The flag is set before injecting, so repeated onAttach calls inject only once.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectInto((IconSegmentedControlFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        // The wrapper is set up before injection; each step runs at most once however often attach
        // is called.
        super.onAttach(context);
        initializeContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Cloning onto a wrapper lets views inflated by this fragment reach the fragment's
        // component.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }

    // The fragment must stay attached to the activity it was first injected with.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On the first attach contextWrapper is still null, so the check passes. Afterwards the
        // activity found through the wrapper must be the same instance as the one now passed in,
        // otherwise an IllegalStateException is thrown.
        Preconditions.checkState(
            contextWrapper == null
                || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be"
                + " retained.");
        initializeContext();
        injectFragment();
    }
}

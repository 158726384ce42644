package app.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.widget.settings.BaseWidgetPreviewFragment;

/**
 * Base class for Hilt Widget Fragments to manage injectables.
 *
 * @param <T> Widget subtype {@link Widget}
 */
public abstract class HiltWidgetFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {

    private ContextWrapper contextWrapper;
    private boolean contextValid;

    private void ensureContext() {
        // Built only once. Later calls keep the first wrapper even if the base context has
        // changed.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Decides whether getContext returns null while the fragment has no base context.
            contextValid = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Holder component for the Fragment.
    private volatile FragmentComponentManager componentManager;
    // Lock for initializing the component.
    private final Object componentLock = new Object();
    // Boolean flag to make sure injection runs only once for a Fragment.
    private boolean injected = false;

    /**
     * Gets the component managing injection in this Fragment.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking. The volatile field publishes the manager built inside the lock,
        // and the inner check stops two threads from both creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    // Creates the ComponentManager
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // Set before injecting, so a repeated onAttach does not inject a second time. The flag
            // has no lock, so calls are expected on one thread, as fragment lifecycle callbacks
            // are.
            injected = true;
            ((WidgetFragmentInjector) generatedComponent()).inject((ImageAnimationViewBinder) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /* FRAGMENT LIFECYCLE METHODS */

    /**
     * Do not call this method directly.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A second attach to a different activity would leave the wrapper bound to the old one, so
        // this fails at once.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        ensureContext();
        injectIfNeeded();
    }

    /**
     * Do not call this method directly.
     */
    @Override
    public void onAttach(Context context) {
        // This can run after onAttach(Activity) for the same attach. The null check in
        // ensureContext and the injected flag make the repeat a no-op.
        super.onAttach(context);
        ensureContext();
        injectIfNeeded();
    }

    /**
     * Do not call this method directly. Returns an inflater bound to the component's Context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a component-bound context, so views inflated by this
        // fragment see that context.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }

    /**
     * Do not call this method directly. Returns the component's Context, or null when the
     * fragment has no Context and the get-context fix is enabled.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextValid) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    /**
     * Do not call this method directly. Wraps the default ViewModel factory with the one
     * supplied by Hilt.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

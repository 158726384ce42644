/*
 * Gives a widget preview fragment its own Hilt component and injects it once. componentManager
 * builds the FragmentComponentManager the first time it is needed. On attach, the host context is
 * wrapped in a component-aware ContextWrapper, and member injection then runs through
 * WidgetInjector. getContext and cloned layout inflaters both hand out that wrapper, and ViewModel
 * creation goes through Hilt's fragment factory. The wrapper has to exist before injection runs,
 * which is why ensureContextWrapper is called first.
 */
package app.map2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.widget.settings.BaseWidgetPreviewFragment;

public abstract class HiltWidget<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManagerHolder {

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Volatile so that threads reading without the lock see the finished manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    public final FragmentComponentManager componentManager() {
        // The second check under the lock keeps two racing threads from each creating a manager.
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
     * Both onAttach overloads call this, and the flag is set first, so only one injection happens.
     * The cast throws ClassCastException unless the runtime instance is a MapLocationWidget.
     */
    protected void injectIfNeeded() {
        if (!injectionDone) {
            injectionDone = true;
            ((WidgetInjector) (generatedComponent()))
                    .injectWidget((MapLocationWidget)
                            (UnsafeCasts.unsafeCast(this)));

        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while unattached if contextAvailable is false. If ensureContextWrapper saw
        // FragmentGetContextFix report disabled, the cached wrapper is still returned after
        // detach.
        if ((super.getContext() == null) && !contextAvailable) {
            return null;
        } else {
            ensureContextWrapper();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectIfNeeded();
    }

    @Override
    public @NonNull
    LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    private boolean injectionDone = false;

    private ContextWrapper componentContext;

    private boolean contextAvailable;

    private void ensureContextWrapper() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = componentContext;
        // A wrapper left from an earlier attach must point to this same activity, or the state
        // check fails with the message below.
        Preconditions.checkState((wrapper == null || (FragmentComponentManager.findActivity(wrapper)) == activity),
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureContextWrapper();
        injectIfNeeded();
    }
}

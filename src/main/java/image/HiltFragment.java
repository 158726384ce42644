/*
 * Attaches a Hilt component to a plain androidx Fragment and injects it as an
 * ImagePreviewFragment. componentManager builds the FragmentComponentManager on first demand. On
 * attach, a ContextWrapper bound to the component is created, and injection then runs through
 * FragmentInjector once. getContext returns that wrapper and cloned layout inflaters use it, while
 * ViewModel creation goes through Hilt's fragment factory layered over the default one.
 */
package image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltFragment
    extends Fragment
    implements GeneratedComponentManagerHolder
{

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Written once under componentLock. Volatile makes the published manager visible to threads
     * that read it without the lock.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    public final FragmentComponentManager componentManager() {
        // Checked again inside the lock so that racing callers share one manager.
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
     * The flag turns the second onAttach overload's call into a no-op. The cast to
     * ImagePreviewFragment throws ClassCastException for any other subclass.
     */
    protected void injectIfNeeded() {
        if (!injectionDone) {
            injectionDone = true;
            ((FragmentInjector) (generatedComponent()))
                    .injectFragment(
                            (ImagePreviewFragment)(UnsafeCasts.unsafeCast(this)));

        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null comes back only while unattached with contextAvailable false. Once contextAvailable
        // is true, the cached wrapper is still returned after detach.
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
        // Inflaters are cloned with a component-aware wrapper, so views they create can reach this
        // fragment's component.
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
        // Rejects reattachment to a different activity, because the cached wrapper and the
        // injected members belong to the first one.
        Preconditions.checkState((wrapper == null || (FragmentComponentManager.findActivity(wrapper)) == activity),
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureContextWrapper();
        injectIfNeeded();
    }
}

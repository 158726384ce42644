package app.provisioning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import bf.g_2;

import df.c_2;
import df.d_2;
import df.e_2;

/**
 * Base on a plain Fragment; each attach path ends in one inject() call.
 */
public abstract class StartProvisioningFragmentBase extends Fragment implements c_2 {
    /**
     * Volatile so the unlocked check in getComponentManager sees a fully built manager.
     */
    private volatile g_2 componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    private boolean injected = false;
    private boolean hasHiltContext;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    StartProvisioningFragmentBase() {
    }

    /**
     * The body runs once; both fields keep the values from the first context.
     */
    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = g_2.b(super.getContext(), this);
            this.hasHiltContext = Xe.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // When detached, this returns null if hasHiltContext is false; otherwise the first wrapper
        // is returned.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }

        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final g_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater el = super.onGetLayoutInflater(savedInstanceState);
        return el.cloneInContext(g_2.c(el, this));
    }

    /**
     * The flag is set before the call, so both onAttach overloads inject once. The cast requires a
     * ProvisioningStartFragment.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((StartProvisioningComponent) generatedComponent()).inject((ProvisioningStartFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds on the first attach, or when the stored wrapper maps back to this activity.
        d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}

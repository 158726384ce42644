/*
 * Base fragment on ConfigurationAwareFragment that connects SignUpFragment3 to a Hilt component
 * through ComponentInjectorV0. Attaching builds one context wrapper, creates the
 * FragmentComponentManager lazily and injects members at most once per instance. getContext
 * returns the wrapper instead of the raw context, and getDefaultViewModelProviderFactory passes
 * the base factory through Hilt's fragment factory. inject depends on the wrapper and on the
 * component, so each onAttach runs initContext before it; the cast in inject accepts only a
 * SignUpFragment3.
 */
package signup;

import app.navigation.ConfigurationAwareFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltFragmentThree extends ConfigurationAwareFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean isValidContext;


    private void initContext() {
        // The local copy is only read for the null test; assignments go to the field, so the
        // wrapper is created once.
        ContextWrapper contextWrapper = this.contextWrapper;
        if (contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isValidContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no context attached, null comes back unless the fix flag recorded at first wrapping
        // was true, in which case the earlier wrapper is still returned.
        if (super.getContext() == null && !this.isValidContext) {
            return null;
        }
        initContext();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    public final FragmentComponentManager componentManager() {
        // The field is volatile and checked again under componentLock, so concurrent callers share
        // a single manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }


    protected void inject() {
        // The flag stops a second injection when onAttach(Context) and onAttach(Activity) both
        // fire during the same attach, as AndroidX does for activity hosts.
        if (!this.injected) {
            this.injected = true;

            ((ComponentInjectorV0) generatedComponent()).inject((SignUpFragment3) UnsafeCasts.unsafeCast(this));
        }
    }

    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Taken before initContext so a wrapper from an earlier attach can be compared with the
        // new activity.
        ContextWrapper contextWrapper = this.contextWrapper;
        // The condition holds on first attach, or when FragmentComponentManager.d of the existing wrapper is this same
        // activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initContext();

        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Views inflated through this clone get the context from FragmentComponentManager.c instead of the original
        // inflater's.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}

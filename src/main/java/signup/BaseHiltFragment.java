package signup;

import Xe.a_2;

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
 * The wrapper context, component manager and injection are each created once and then reused for
 * the fragment's lifetime.
 */
abstract class BaseHiltFragment extends Fragment implements c_2 {
    private ContextWrapper contextWrapper;
    private boolean isValidContext;


    /**
     * Only the first call builds the wrapper and sets isValidContext; later calls change nothing.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = g_2.b(super.getContext(), this);
            isValidContext = a_2.a(super.getContext());
        }
    }

    /**
     * Returns null only when no base context exists and isValidContext is false; otherwise returns
     * the wrapper, built on first use.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !isValidContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    private volatile g_2 componentManager;

    private final Object componentLock = new Object();

    /**
     * Double-checked locking on a volatile field, so concurrent callers create only one manager.
     */
    public final g_2 componentManager() {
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
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }



    /**
     * Runs once even though both onAttach overloads call it. The cast fails unless this object is
     * a SignUpStepsFragment.
     */
    protected void inject() {
        if (!injected) {
            injected = true;

            ((FragmentInjector) generatedComponent()).inject((SignUpStepsFragment) e_2.a(this));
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

        ContextWrapper wrapper = this.contextWrapper;
        // The condition holds on first attach, or when g_2.d of the existing wrapper is this same
        // activity.
        d_2.d(wrapper == null || g_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initContext();

        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(g_2.c(inflater, this));
    }


}

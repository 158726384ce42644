package app.datastream.ui;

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
 * Dependency injection runs once on attach. inject() casts e_2.a(this) to
 * SelectDataStreamFragment, so that is the expected concrete type.
 */
abstract class InjectableFragment extends Fragment implements c_2 {

    /**
     * volatile so that the double-checked creation in componentManager() hands other threads a
     * fully built manager.
     */
    private volatile g_2 manager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    private boolean hasParentContext;
    /**
     * Both onAttach overloads call inject(), so this flag limits injection to once per instance.
     */
    private boolean injected = false;

    /**
     * Built only on the first call and kept after detach, so a later attach can be checked against
     * it.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = g_2.b(super.getContext(), this);
            hasParentContext = Xe.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while detached, unless Xe.a_2.a reported a parent context when the wrapper
        // was built.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    /**
     * Created at most once, even when called from several threads.
     */
    public final g_2 componentManager() {
        if (manager == null) {
            synchronized (componentLock) {
                if (manager == null) {
                    manager = createComponentManager();
                }
            }
        }
        return manager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned over the context from g_2.c, so views inflated here see that
        // context.
        return superLayoutInflater.cloneInContext(g_2
                .c(superLayoutInflater, /*fragment=*/ this));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // super.onAttach runs first because initContextWrapper reads super.getContext().
        super.onAttach(activity);
        // The fragment must not be attached again to a different activity.
        d_2.d(
                contextWrapper == null
                        || g_2.d(contextWrapper) == /*expectedActivity=*/ (activity),
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContextWrapper();
        inject();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).inject((SelectDataStreamFragment) e_2.a(this));
        }
    }
}

package widgets.button;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;
import app.widget.settings.BaseWidgetListFragment;

/**
 * Injects itself once on attach and returns a cached context wrapper. Because inject casts to
 * ButtonWidgetFragment, only that subclass can attach.
 */
public abstract class HiltWidgetFragment<T extends Widget> extends BaseWidgetListFragment<T> implements df.c_2 {
    /**
     * volatile lets the double-checked locking in getComponentManager publish a fully built
     * instance.
     */
    private volatile bf.g_2 componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper baseContext;
    private boolean contextInitialized;
    /**
     * Both onAttach overloads call inject, and this flag limits it to one run.
     */
    private boolean injected = false;

    protected bf.g_2 createComponentManager() {
        return new bf.g_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Must read super.getContext(), because this.getContext() would call back here and recurse.
     */
    private void ensureContextWrapper() {
        if (baseContext == null) {
            baseContext = bf.g_2.b(super.getContext(), this);
            contextInitialized = Xe.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when there is no host context and the flag is false. Otherwise it
        // returns the cached wrapper, even after detach.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        ensureContextWrapper();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final bf.g_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    /**
     * Injects this fragment once through the generated component.
     */
    protected void inject() {
        if (!injected) {
            // The flag is set before the call, so a failed injection is not retried.
            injected = true;
            ((ButtonWidgetFragmentInjector) generatedComponent())
                    .injectButtonWidget((ButtonWidgetFragment) df.e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clone the inflater in a context wrapped for this fragment.
        return inflater.cloneInContext(bf.g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching again to a different activity is not allowed.
        ContextWrapper wrapper = baseContext;
        df.d_2.d(
                wrapper == null || bf.g_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}

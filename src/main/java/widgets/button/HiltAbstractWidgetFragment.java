package widgets.button;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.controllers.AbstractButton;
import app.widget.settings.ButtonWidgetConstructor;

/**
 * Same attach and injection flow as HiltWidgetFragment. inject casts to ButtonAbstractFragment, so
 * only that subclass can attach.
 */
public abstract class HiltAbstractWidgetFragment<T extends AbstractButton>
        extends ButtonWidgetConstructor<T>
        implements df.c_2 {
    private volatile bf.g_2 componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper baseContext;
    private boolean contextInitialized;
    private boolean injected = false;

    private void ensureContextWrapper() {
        if (baseContext == null) {
            baseContext = bf.g_2.b(super.getContext(), this);
            contextInitialized = Xe.a_2.a(super.getContext());
        }
    }

    public final bf.g_2 getComponentManager() {
        if (componentManager == null) {
            // This inner check stops a second creation when two threads both saw null outside the
            // lock.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Runs under componentLock. If it returns null, it runs again on the next call.
     */
    protected bf.g_2 createComponentManager() {
        return new bf.g_2(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ButtonAbstractFragmentInjector) generatedComponent())
                    .injectAbstractButtonFragment((ButtonAbstractFragment) df.e_2.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        // cloneInContext returns a new inflater, and the one from super is left unchanged.
        return inflater.cloneInContext(bf.g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = baseContext;
        // True on first attach, because the wrapper is built only after this check. Later,
        // bf.g_2.d(wrapper) must be this same activity instance.
        df.d_2.d(wrapper == null || bf.g_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}

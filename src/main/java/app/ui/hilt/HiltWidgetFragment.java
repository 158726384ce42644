package app.ui.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import bf.g_2;

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.BaseWidgetPreviewFragment;

public abstract class HiltWidgetFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements df.c_2 {
    private volatile g_2 componentManager;
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    private final Object componentLock = new Object();
    private boolean injected = false;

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

    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((TextInputFragmentInjector) generatedComponent()).injectTextInputFragment((TextInputFragment) df.e_2.a(this));
        }
    }

    // Creates the component context wrapper once, from the base context.
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = g_2.b(super.getContext(), this);
            contextReady = Xe.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextReady) {
            return null;
        } else {
            ensureContext();
            return contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        final ContextWrapper cw = contextWrapper;
        df.d_2.d(
                cw == null || g_2.d(cw) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

package app.terminal;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import bf.g_2;

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.BaseWidgetPreviewFragment;

/**
 * Base for widget preview fragments whose members are injected on the first attach, through
 * ComponentInjector.
 */
public abstract class WidgetHiltFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements df.c_2 {
    private boolean contextReady;
    private boolean injected = false;
    private final Object lock = new Object();
    /**
     * Volatile so the unlocked first null check in componentManager sees a fully constructed
     * instance.
     */
    private volatile g_2 componentManager;
    private ContextWrapper contextWrapper;

    /**
     * Builds the wrapper once; later calls keep the first wrapper even if the base context
     * changes.
     */
    private void ensureContext() {
        if (contextWrapper != null) {
            return;
        }
        contextWrapper = g_2.b(super.getContext(), this);
        contextReady = Xe.a_2.a(super.getContext());
    }

    // Created lazily with double-checked locking
    public final g_2 componentManager() {
        if (componentManager == null) {
            synchronized (lock) {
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

    /**
     * Both onAttach overloads call this, so the flag keeps injection to a single pass per
     * instance.
     */
    protected void inject() {
        if (injected) {
            return;
        }
        injected = true;
        ((ComponentInjector) generatedComponent()).inject((TerminalPreviewWidget) df.e_2.a(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null when the base context is null, unless an earlier ensureContext call set
        // contextReady to true.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A later attach must use the same activity the existing wrapper was built on; the first
        // attach passes because no wrapper exists yet.
        df.d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Runs after the check, so a first attach through this overload still builds the wrapper
        // before injecting.
        ensureContext();
        inject();
    }
}

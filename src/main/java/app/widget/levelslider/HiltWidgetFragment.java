package app.widget.levelslider;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.BaseWidgetPreviewFragment;

public abstract class HiltWidgetFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements df.c_2 {

    /**
     * Volatile is required for the double-checked locking below: another thread never sees a
     * manager reference before the manager is fully built.
     */
    private volatile bf.g_2 componentManager;

    private final Object componentLock = new Object();

    private ContextWrapper contextWrapper;

    private boolean injected = false;

    private boolean hasAttachedContext;

    public final bf.g_2 getComponentManager() {
        // Created lazily, once. The second null check inside the lock stops two threads that both
        // saw null from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected bf.g_2 createComponentManager() {
        return new bf.g_2(this);
    }

    /**
     * Runs its body only while no wrapper exists. The wrapper and hasAttachedContext are captured
     * once and never rebuilt for this instance.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = bf.g_2.b(super.getContext(), this);
            hasAttachedContext = Xe.a_2.a(super.getContext());
        }
    }

    protected void injectOnce() {
        if (!injected) {
            // The flag is set before injecting, so the two onAttach overloads together inject only
            // once per instance.
            injected = true;
            SliderFragmentInjector injector = (SliderFragmentInjector) generatedComponent();
            // Both casts throw ClassCastException at attach time if the types do not match.
            injector.inject((LevelSliderWithSwitchFragment) df.e_2.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless an earlier ensureContext set hasAttachedContext. In
        // that case the cached wrapper is returned even when super has no context.
        if (super.getContext() == null && !hasAttachedContext) {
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
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(bf.g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when a wrapper already exists and bf.g_2.d reports something other than this
        // activity. The wrapper is never replaced, so a reattached instance would keep its first
        // context.
        df.d_2.d(contextWrapper == null || bf.g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

/*
 * Base for an automation screen on top of SidePanelActivity. It supplies the lazily created,
 * lock-guarded component manager and the injection-aware ViewModel factory, but leaves the
 * injection step to subclasses. A listener registered in the constructor calls inject when a
 * context becomes available.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.SidePanelActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class BaseAutomationScreen extends SidePanelActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    BaseAutomationScreen() {
        // Adds the listener at construction time so that inject runs when the context arrives,
        // whatever the subclass does.
        registerInjectionListener();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked creation: the outer test skips the lock once the manager is set, and the
        // inner one stops duplicate creation.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Nothing here prevents repeated calls, so any once-only rule must live in the implementing
     * subclass.
     */
    protected abstract void inject();

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Builds on the superclass factory, so the superclass factory stays the base for the
        // returned one.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

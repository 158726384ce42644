/*
 * Hilt base for ZenbefenService. onCreate injects the service before the platform's onCreate runs,
 * using a component taken from a lazily created ServiceComponentManager. The injected flag keeps
 * that to a single injection per instance.
 */
package cc.zenbefen.service;

import android.app.Service;

import app.zenbefen.injection.ServiceInjector;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for ZenbefenService that builds its component lazily and injects it in onCreate.
 */
public abstract class BaseZenbefenService extends Service implements GeneratedComponentManager<Object> {
    // Component manager, created lazily on first access
    private volatile ServiceComponentManager componentManager;

    /**
     * Guards the double-checked creation in getComponentManager, with the volatile field holding
     * the manager.
     */
    private final Object componentLock = new Object();
    private boolean injected = false;

    BaseZenbefenService() {
    }

    /**
     * Checks once without the lock and once inside it, so only one manager is ever created.
     */
    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ServiceInjector) generatedComponent())
                    .injectService((ZenbefenService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection comes first, so fields are set before any super.onCreate work runs.
        inject();
        super.onCreate();
    }
}

package cc.zenbefen.service;

import android.app.Service;

import bf.h_2;
import df.c_2;
import df.e_2;
import app.zenbefen.injection.ServiceInjector;

/**
 * Base for ZenbefenService that builds its component lazily and injects it in onCreate.
 */
public abstract class BaseZenbefenService extends Service implements c_2 {
    // Component manager, created lazily on first access
    private volatile h_2 componentManager;

    private final Object componentLock = new Object();
    private boolean injected = false;

    BaseZenbefenService() {
    }

    /**
     * Double-checked locking. The field is volatile so other threads see a fully built manager.
     */
    public final h_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected h_2 createComponentManager() {
        return new h_2(this);
    }

    protected void inject() {
        // The flag makes injection run at most once per instance.
        if (!injected) {
            injected = true;
            ((ServiceInjector) generatedComponent())
                    .injectService((ZenbefenService) e_2.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injected before super.onCreate, so fields are set before the subclass body of onCreate
        // continues.
        inject();
        super.onCreate();
    }
}

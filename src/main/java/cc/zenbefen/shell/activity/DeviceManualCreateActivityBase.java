/*
 * Acts as the injection base for DeviceManualCreateActivity, on top of BiometricPushActivity. The
 * constructor registers a context-available listener that calls inject(). inject() casts this to
 * DeviceManualCreateActivity and passes it to the component from a lazily built
 * ActivityComponentManager; the cast throws if the concrete class is anything else.
 * generatedComponent() reads the same manager, and the default ViewModel factory is Hilt's
 * activity factory wrapped around the superclass one.
 */
package cc.zenbefen.shell.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.BiometricPushActivity;
import shellinjection.DeviceManualCreateActivityComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DeviceManualCreateActivityBase extends BiometricPushActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that the unlocked null check in getComponentManager never sees a half-built
     * manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object lock;
    private boolean injected = false;

    DeviceManualCreateActivityBase() {
        super();
        lock = new Object();
        setupContextListener();
    }

    private void setupContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) { inject(); }
        });
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the manager exists, and
     * the locked test stops two threads from both creating it.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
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

    protected void inject() {
        // A repeat call returns here, so members are injected only once.
        if (injected) return;
        injected = true;
        ((DeviceManualCreateActivityComponent) generatedComponent()).injectDeviceManualCreateActivity(((DeviceManualCreateActivity) UnsafeCasts.unsafeCast(this)));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
          this,
          super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Acts as the injection base for DeviceQuickStartActivity, extending BiometricPushActivity. A
 * context-available listener added in the constructor calls inject(). inject() casts this to
 * DeviceQuickStartActivity, which throws if the concrete class differs, and injects it through the
 * component held by a lazily created ActivityComponentManager. generatedComponent() shares that
 * manager, and the default ViewModel factory is Hilt's activity factory wrapped around the
 * superclass one.
 */
package cc.zenbefen.shell.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.BiometricPushActivity;
import shellinjection.DeviceQuickStartActivityComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DeviceQuickStartActivityBase extends BiometricPushActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that the double-checked read in getComponentManager never sees a half-built
     * manager from another thread.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object lock;
    private boolean injected = false;

    DeviceQuickStartActivityBase() {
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
        // The flag is set before the cast and the injection, so even if they throw, a later call
        // will not retry.
        if (injected) return;
        injected = true;
        ((DeviceQuickStartActivityComponent) generatedComponent()).injectDeviceQuickStartActivity(((DeviceQuickStartActivity) UnsafeCasts.unsafeCast(this)));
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

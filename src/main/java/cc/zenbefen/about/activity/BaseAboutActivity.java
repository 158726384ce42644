/*
 * Base for the about screen activity. The constructor registers a listener that, once a context is
 * available, injects AboutActivity's dependencies from the activity component. That component
 * comes from an ActivityComponentManager created lazily under a lock. The default ViewModel
 * factory is routed through DefaultViewModelFactories, so view models can receive injected values.
 */
package cc.zenbefen.about.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import about.injection.AboutActivityInjector;
import cc.zenbefen.core.activity.BiometricPushActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseAboutActivity extends BiometricPushActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    BaseAboutActivity() {
        // Registering here, before any lifecycle callback, ensures the listener is present when
        // the context becomes available.
        registerInjectionListener();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking on a volatile field, so only one manager is ever created while
        // later reads take no lock.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        // Repeated context callbacks reach this guard, so injection runs once per instance.
        if (injected) {
            return;
        }
        injected = true;
        ((AboutActivityInjector) generatedComponent())
                .inject(((AboutActivity)UnsafeCasts.unsafeCast(this)));
    }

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
        // Wraps the superclass factory rather than replacing it, so the superclass factory remains
        // the base that the injected one is built on.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

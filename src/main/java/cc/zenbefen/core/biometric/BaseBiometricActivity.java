/*
 * Gives BiometricEnterActivity its Hilt component and field injection. The constructor adds a
 * context-available listener that calls inject(). inject() reaches the component through
 * generatedComponent(), which makes getComponentManager() build the manager on first use. It then
 * casts the component to BiometricEnterInjector and calls its inject method with the activity.
 */
package cc.zenbefen.core.biometric;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.biometric.BiometricEnterInjector;
import cc.zenbefen.core.activity.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for BiometricEnterActivity: creates its component manager lazily and injects the activity once the
 * context listener fires.
 */
public abstract class BaseBiometricActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;
    private final Object lock = new Object();
    /**
     * Read and set only in inject(); it stops a repeated listener dispatch from injecting the
     * fields twice.
     */
    private boolean injected = false;

    BaseBiometricActivity() {
        super();
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) { inject(); }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked: the unlocked test avoids locking once the manager is set, and the test
        // under the lock keeps two racing callers from each creating one.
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

    /**
     * Runs at most once. The cast requires this instance to be a BiometricEnterActivity.
     */
    protected void inject() {
        if (injected) return;
        injected = true;
        ((BiometricEnterInjector) generatedComponent()).inject(((BiometricEnterActivity) UnsafeCasts.unsafeCast(this)));
    }

    @Override
    public final Object generatedComponent() {
        // Each call goes through getComponentManager(), so asking for the component before
        // inject() has run still finds a manager.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

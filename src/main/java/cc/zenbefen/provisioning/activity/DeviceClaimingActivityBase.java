/*
 * Adds dependency injection to an activity built on BiometricPushActivity. A listener registered
 * in the constructor runs inject() when the context becomes available. inject() takes the
 * component of a lazily created ActivityComponentManager, casts it to
 * DeviceClaimingActivityInjector and injects this instance once. generatedComponent() returns the
 * same component. The default ViewModel factory is wrapped with this activity.
 */
package cc.zenbefen.provisioning.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import cc.zenbefen.core.activity.BiometricPushActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import provisioning.DeviceClaimingActivityInjector;

public abstract class DeviceClaimingActivityBase extends BiometricPushActivity
        implements GeneratedComponentManager<Object> {
    // Generated component holder.
    private volatile ActivityComponentManager componentManager;
    /**
     * Private lock, so synchronizing on the activity from outside cannot stall creation of the
     * manager.
     */
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    DeviceClaimingActivityBase() {
        // Wired up here so each subclass is injected when the context arrives, with no call of its
        // own.
        registerInjectListener();
    }

    private void registerInjectListener() {
        // Activity is by nature a context, it should inject immediately when the context is available
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(final Context context) {
                        inject();
                    }
                }
        );
    }

    /**
     * @return an existing or new component manager object.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // The second null check inside the lock stops two racing threads from each
                // building a manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager for this activity. See also {@link #generatedComponent()}.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set first, so later calls do nothing and an injection that throws is not retried.
            injected = true;
            ((DeviceClaimingActivityInjector) generatedComponent()).inject(
                    UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // This activity and the superclass factory are passed; the superclass factory remains in
        // use for view models the activity factory does not create.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

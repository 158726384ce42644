/*
 * Injects dependencies into a FirebaseMessagingService subclass when it is created. onCreate calls
 * inject(), which lazily builds a ServiceComponentManager, casts its component to
 * PushServiceInjector and passes this instance to it. The manager is created at most once per
 * instance under a private lock. The injected flag keeps injection to one run.
 */
package cc.zenbefen.notifications.firebase;

import push.PushServiceInjector;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ZenbefenFirebaseMessagingServiceBase extends FirebaseMessagingService
        implements GeneratedComponentManager<Object> {
    // Generated component holder.
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    ZenbefenFirebaseMessagingServiceBase() {}

    /**
     * @return an existing or new component manager object.
     */
    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            // Double-checked locking: the volatile read skips the lock once a manager exists, and
            // the second check inside stops two racing threads from each creating one.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager for this service. See also {@link #generatedComponent()}.
     */
    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before the call, so a repeated call returns at once; if injection throws, the
            // flag stays true and it is not retried.
            injected = true;
            ((PushServiceInjector) generatedComponent()).inject(
                    UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * A subclass overriding onCreate must call super.onCreate(), or inject() is never reached from
     * here.
     */
    @Override
    public void onCreate() {
        // Dependencies are injected before the service is created.
        inject();
        super.onCreate();
    }
}

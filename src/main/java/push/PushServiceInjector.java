package push;

import cc.zenbefen.notifications.firebase.ZenbefenFirebaseMessagingService;

/**
 * Injection entry point for the push messaging service.
 */
public interface PushServiceInjector {
    void inject(ZenbefenFirebaseMessagingService service);
}

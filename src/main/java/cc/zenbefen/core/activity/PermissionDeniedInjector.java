package cc.zenbefen.core.activity;

/**
 * Injects the fields of a PermissionDeniedActivity; the activity component implements it.
 */
public interface PermissionDeniedInjector {
    void injectPermissionDeniedActivity(PermissionDeniedActivity activity);
}

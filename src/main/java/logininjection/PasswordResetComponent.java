package logininjection;

import cc.zenbefen.login.activity.PasswordResetActivity;

/**
 * Injects the fields of a PasswordResetActivity; the activity component implements it.
 */
public interface PasswordResetComponent {
    void injectPasswordResetActivity(PasswordResetActivity activity);
}

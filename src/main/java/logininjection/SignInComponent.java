package logininjection;

import cc.zenbefen.login.activity.SignInActivity;

/**
 * Injects the fields of a SignInActivity; the activity component implements it.
 */
public interface SignInComponent {
    void injectSignInActivity(SignInActivity activity);
}

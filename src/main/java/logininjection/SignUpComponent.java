package logininjection;

import cc.zenbefen.login.activity.SignUpActivity;

/**
 * Injects the fields of a SignUpActivity; the activity component implements it.
 */
public interface SignUpComponent {
    void injectSignUpActivity(SignUpActivity activity);
}

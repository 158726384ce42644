/*
 * Concrete SignUpFieldRules that FilterProvider can instantiate, adding no rules beyond the
 * interface defaults.
 */
package app.di2;

import app.signup.SignUpFieldRules;
import cc.zenbefen.model.core.Account;
import cc.zenbefen.model.core.AppSettings;

import java.util.ArrayList;

// Delegates both checks to the interface's default implementations.
public final class FilterImpl implements SignUpFieldRules {
    @Override
    public boolean hasRequiredField(Account account, AppSettings appSettings) {
        // The Interface.super form reaches the default body; a plain hasRequiredField call here
        // would recurse into this override.
        return SignUpFieldRules.super.hasRequiredField(account, appSettings);
    }

    @Override
    public ArrayList getSignUpFields(Account account, AppSettings appSettings) {
        return SignUpFieldRules.super.getSignUpFields(account, appSettings);
    }

    /**
     * Package-private, so only code in app.di2, such as FilterProvider, can construct it.
     */
    FilterImpl() {
    }
}

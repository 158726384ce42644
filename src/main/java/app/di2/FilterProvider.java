/*
 * Creates a fresh FilterImpl on each createFilter call and holds no state.
 */
package app.di2;

import app.signup.SignUpFieldRules;

public final class FilterProvider {
    public final SignUpFieldRules createFilter() {
        return new FilterImpl();
    }
}

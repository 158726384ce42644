/*
 * Supplies SignUpFieldRules by asking a FilterProvider for a filter, which as shown is a new
 * FilterImpl per call.
 */
package app.di2;

import app.signup.SignUpFieldRules;
import dagger.internal.Factory;

public abstract class FilterFactoryProvider implements Factory {
    public static SignUpFieldRules getFilterFactory(FilterProvider filterProvider) {
        // createFilter as shown always returns a new object, so this check passes.
        return dagger.internal.Preconditions.checkNotNullFromProvides(filterProvider.createFilter());
    }
}

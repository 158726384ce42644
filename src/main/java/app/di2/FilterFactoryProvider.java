package app.di2;

import app.signup.SignUpFieldRules;

public abstract class FilterFactoryProvider implements fg.a_2 {
    /**
     * Each call yields a new FilterImpl, since createFilter never caches.
     */
    public static SignUpFieldRules getFilterFactory(FilterProvider filterProvider) {
        return (SignUpFieldRules) ef.b_2.c(filterProvider.createFilter());
    }
}

package app.billing4;

/**
 * Exposes the billing view model class name through the checkNotNull path.
 */
public abstract class BillingViewModelHolder implements sources.MetaFieldSource {
    public static String getViewModel() {
        // The argument is a string literal, so the not-null check cannot fail here.
        return (String) registry.ClassRegistry.checkNotNull(BillingViewModelName.getViewModelClassName());
    }
}

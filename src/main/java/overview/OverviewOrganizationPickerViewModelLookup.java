package overview;

import providers.InstrGroupLookup;

/**
 * Passes the stored name through checkNotNullFromProvides and casts the result to String.
 */
public abstract class OverviewOrganizationPickerViewModelLookup implements InstrGroupLookup {
    public static String getClassName() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(OverviewOrganizationPickerViewModelName.getClassName());
    }
}

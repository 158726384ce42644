package overview;

import dagger.internal.Factory;

/**
 * Passes the stored name through checkNotNullFromProvides and casts the result to String.
 */
public abstract class OverviewOrganizationPickerViewModelLookup implements Factory {
    public static String getClassName() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(OverviewOrganizationPickerViewModelName.getClassName());
    }
}

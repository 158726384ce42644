package overview;

import checks.ClassRegistry;
import providers.InstrGroupLookup;

/**
 * Passes the stored name through ClassRegistry.resolve and casts the result to String.
 */
public abstract class OverviewOrganizationPickerViewModelLookup implements InstrGroupLookup {
    public static String getClassName() {
        return (String) ClassRegistry.resolve(OverviewOrganizationPickerViewModelName.getClassName());
    }
}

/*
 * Returns a fixed fully qualified class name as a string constant.
 */
package overview;

public abstract class OverviewOrganizationPickerViewModelName {
    public static String getClassName() {
        return "cc.zenbefen.homescreenwidgets.overview.viewmodel.OverviewOrganizationPickerViewModel";
    }
}

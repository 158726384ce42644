/*
 * Declares the single inject method for OverviewOrganizationPickerActivity.
 */
package overview.callback;

import cc.zenbefen.homescreenwidgets.overview.activity.OverviewOrganizationPickerActivity;

public interface OverviewPickerComponent {
    void inject(OverviewOrganizationPickerActivity activity);
}

/*
 * Declares how fragments are tied to a Menu: setting its fragment along with an overflow fragment
 * name, and adding named items by id, bound either to an ActiveDashboardLayout or to a
 * DashboardHost page.
 */
package app.dashboard.ui;

import androidx.fragment.app.Fragment;

import cc.zenbefen.dashboard.ActiveDashboardLayout;
import cc.zenbefen.dashboard.DashboardHost;
import cc.zenbefen.model.core.widget.interfaces.Menu;

public interface MenuHandler {

    void setMenuFragment(Menu menu, Fragment fragment, String overflowFragment);

    void addMenuItem(Menu menu, int menuItemId, String name, Fragment fragment, ActiveDashboardLayout activeDashboardLayout);

    void addMenuItemToPage(Menu menu, int menuItemId, String name, Fragment menuFragment, DashboardHost dashboardFragment);

}

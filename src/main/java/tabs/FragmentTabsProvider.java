/*
 * Supplies the array of TabItem entries that describe the available tabs.
 */
package tabs;

import device.state.TabItem;

public interface FragmentTabsProvider {
    TabItem[] getTabs();
}

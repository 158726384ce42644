/*
 * Creates the fragment for a given tab item at a given position.
 */
package tabs;

import androidx.fragment.app.Fragment;

import device.state.TabItem;

public interface FragmentFactory {
    Fragment createFragment(TabItem tabItem, int position);
}

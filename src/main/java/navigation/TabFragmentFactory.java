/*
 * Declares a single factory method that builds the Fragment for a container id and tab id.
 */
package navigation;

import androidx.fragment.app.Fragment;

public interface TabFragmentFactory {

    Fragment createFragment(int containerId, int tabId);
}

/*
 * Supplies one Fragment on demand, with no inputs.
 */
package tabs;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment();
}

/*
 * Lets an implementer hand out its Fragment through one accessor.
 */
package app.viewport;

import androidx.fragment.app.Fragment;

public interface FragmentHost {
    Fragment getFragment();
}

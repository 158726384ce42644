/*
 * Declares one callback that pairs a fragment with the AppBarHeader attached to it.
 */
package cc.zenbefen.theme.header;

import androidx.fragment.app.Fragment;

public interface HeaderFragmentListener {
    void attachHeader(androidx.fragment.app.Fragment fragment, AppBarHeader header);
}

/*
 * Callbacks a host receives when a fragment's header changes and when it starts, stops or is
 * destroyed.
 */
package app.permission2

import androidx.fragment.app.Fragment
import cc.zenbefen.theme.header.AppBarHeader

interface FragmentCallbacks {
    fun onHeaderChanged(fragment: Fragment, header: AppBarHeader)
    fun onFragmentStarted(fragment: Fragment)
    fun onFragmentStopped(fragment: Fragment)
    fun onFragmentDestroyed(fragment: Fragment) {}
}

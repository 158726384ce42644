package app.map

import androidx.fragment.app.Fragment
import app.viewport.FragmentHost

/**
 * Gives the map screens their map: a new MapFragment on each call.
 */
class MapFragmentHost : FragmentHost {
    override fun getFragment(): Fragment = MapFragment()
}

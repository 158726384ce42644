/*
 * Shows a fixed organization location on an embedded map, with no picking. The location travels in
 * the fragment arguments under "location". When the map surface reports onSurfaceDetached, a
 * themed marker bitmap is drawn there and the viewport is targeted at zoom 13. Panning is ignored,
 * and showLocation can recentre the map later.
 */
package app.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.res3.ThemeAttrs
import app.ui.binding10.FragmentContainerBinding
import app.util2.getParcelableFromBundle
import app.viewport.FragmentHost
import app.viewport.SurfaceProvider
import app.viewport.Viewport
import app.viewport.ViewportListener
import com.google.android.material.color.MaterialColors
import cc.zenbefen.model.core.organization.OrgLocation
import cc.zenbefen.theme.material.MaterialIcons
import javax.inject.Inject

class ReadOnlyLocationFragment : BaseReadOnlyFragment(), ViewportListener {

    @Inject
    lateinit var mapFragmentProvider: FragmentHost

    private var binding: FragmentContainerBinding? = null

    private fun findMapFragment() = childFragmentManager.findFragmentByTag("map") as? SurfaceProvider

    /**
     * Moves, then positions the surface at the location with zoom 13. It does nothing if the map
     * fragment is not attached or has no surface.
     */
    fun showLocation(location: OrgLocation) {
        val viewportDriver = findMapFragment()?.getSurface()

        if (viewportDriver != null) {
            viewportDriver.moveBy(
                location.longitude.toDouble(), location.latitude.toDouble()
            )
            viewportDriver.setPosition(
                location.longitude.toDouble(), location.latitude.toDouble(), 13.0
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentContainerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipping the add when a child exists keeps a restored map fragment from being
        // duplicated.
        if (childFragmentManager.fragments.isEmpty()) {
            val mapFragment = mapFragmentProvider.getFragment()
            childFragmentManager.beginTransaction()
                .replace(binding!!.fragmentContainer.id, mapFragment, "map")
                .commit()
        }
    }

    // ViewportListener implementation
    override fun onSurfaceAttached(viewport: Viewport) {
        // Clears the viewport; the marker and target are applied later in onSurfaceDetached.
        viewport.reset()
    }

    override fun onSurfaceDetached(viewport: Viewport) {
        // Nothing is drawn when the arguments lack a location, for example when the fragment was
        // not built through newInstance.
        arguments?.getParcelableFromBundle("location", OrgLocation::class.java)?.let { location ->
            val geoLicn = viewport
            val longitude = location.longitude
            val latitude = location.latitude
            val context = requireContext()
            // Colors resolve from theme attributes against the root view, so binding must still be
            // set when this runs.
            val foregroundColor = MaterialColors.getColor(binding!!.root, ThemeAttrs.foregroundColorAttr)
            val backgroundColor = 0
            val backgroundTint = MaterialColors.getColor(binding!!.root, ThemeAttrs.backgroundTintAttr)
            val drawable = MaterialIcons.renderLayeredBitmap(
                context,
                foregroundColor,
                backgroundColor,
                backgroundTint
            )
            geoLicn.drawBitmap(longitude.toDouble(), latitude.toDouble(), drawable)
            viewport.setTarget(
                location.longitude.toDouble(), location.latitude.toDouble(), 13.0
            )
        }
    }

    /**
     * A read-only map has nothing to update when the user pans.
     */
    override fun onOffsetChanged(dx: Double, dy: Double) { }

    companion object {
        /**
         * Stores the location under the same key that onSurfaceDetached reads back.
         */
        fun newInstance(orgLocation: OrgLocation) = ReadOnlyLocationFragment().apply {
            arguments = bundleOf("location" to orgLocation)
        }
    }
}

/*
 * Lets the user pick an address by panning an embedded map. Each pan restarts a one-second timer;
 * when it fires, the map centre is reverse geocoded, and the first result with text fills the
 * title and subtitle and enables the confirm button. Confirming copies the current map centre onto
 * that address and passes it to the host activity. The geocoder is initialized in onViewCreated,
 * cancelled in onPause and released in onDestroyView, and pending lookups are dropped in the last
 * two. The zoom is saved on pause and restored, defaulting to 13, when the surface attaches.
 */
package app.location

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import app.geocode.PlaceSearch
import app.geocode.PlaceType
import app.location2.LastKnownLocationProvider
import app.permission2.ConstraintOrientation
import app.permission2.LayoutMode
import app.prefs.AppPreferences
import app.resources4.LayoutIds
import app.resources5.ResourceIds
import app.ui.binding10.DetailLayoutBinding
import app.viewport.FragmentHost
import app.viewport.SurfaceProvider
import app.viewport.Viewport
import app.viewport.ViewportListener
import cc.zenbefen.model.additional.Address
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import javax.inject.Inject

class LocationPickerFragment : BaseLocationFragment(), ViewportListener {

    @Inject
    lateinit var mapFragmentProvider: FragmentHost

    @Inject
    lateinit var geocoder: PlaceSearch

    private var binding: DetailLayoutBinding? = null
    private var selectedAddress: Address? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Reads the map centre as a (longitude, latitude) pair from the renderer and reverse geocodes
     * it, and does nothing if the map fragment or its surface is not available.
     */
    private val updateRunnable by lazy {
        Runnable {
            findMapFragment()?.getSurface()?.getRenderer()?.let { point ->
                reverseGeocode(point.first, point.second)
            }
        }
    }

    private fun findMapFragment() = childFragmentManager.findFragmentByTag("map") as? SurfaceProvider

    /**
     * Requires binding to be set, so this must only run between onCreateView and onDestroyView,
     * otherwise the !! throws.
     */
    override fun createOrientationHelper(): LayoutMode {
        val p = binding!!
        return ConstraintOrientation(
            p.containerLayout,
            LayoutIds.layoutId6,
            LayoutIds.layoutId5
        )
    }

    private fun reverseGeocode(longitude: Double, latitude: Double) {
        // searchNear takes latitude before longitude, the reverse of this method's parameters.
        // Both no-argument callbacks hide the details panel.
        geocoder.searchNear(
            requireContext(),
            latitude,
            longitude,
            null,
            arrayOf(PlaceType.ADDRESS, PlaceType.PLACE, PlaceType.POI),
            { result -> showAddress(result) },
            { hideAddressDetails() },
            { hideAddressDetails() }
        )
    }

    private fun showAddress(addresses: Array<Address>) {
        // Takes the first result with non-empty text, so results with texts "" and "Main St 5"
        // show "Main St 5". An empty array, or one where every text is empty, hides the panel
        // instead.
        val address = addresses.firstOrNull { !TextUtils.isEmpty(it.text) }
        if (address == null) {
            hideAddressDetails()
            return
        }

        selectedAddress = address
        binding?.apply {
            subtitleView.text = address.text
            titleView.text = address.toFormattedString(false)
            contentGroup.visibility = View.VISIBLE
            // Full alpha plus enabled marks the confirm button as usable, and hideAddressDetails
            // reverts it to 0.5 and disabled.
            closeButton.alpha = 1.0f
            closeButton.isEnabled = true
        }
    }

    private fun hideAddressDetails() {
        binding?.apply {
            contentGroup.visibility = View.INVISIBLE
            closeButton.alpha = 0.5f
            closeButton.isEnabled = false
        }
    }

    /**
     * Gives the same visual state as hideAddressDetails and starts the screen with confirm off
     * until a lookup succeeds.
     */
    private fun disableConfirmButton() {
        binding?.apply {
            contentGroup.visibility = View.INVISIBLE
            closeButton.alpha = 0.5f
            closeButton.isEnabled = false
        }
    }

    private fun confirmSelection() {
        val currentAddress = selectedAddress
        val mapProjection = findMapFragment()?.getSurface()?.getRenderer()

        // Without an address or a readable map centre no result can be returned, so the user sees
        // an error and the whole activity closes.
        if (currentAddress == null || mapProjection == null) {
            Toast.makeText(context, ResourceIds.locationErrorMessage, Toast.LENGTH_LONG).show()
            requireActivity().finish()
            return
        }

        // The returned coordinates are the map centre at confirm time, narrowed to Float, not the
        // coordinates the geocoder supplied.
        currentAddress.latitude = mapProjection.second.toFloat()
        currentAddress.longitude = mapProjection.first.toFloat()

        (activity as? AddressSelectionListener)?.onAddressSelected(currentAddress)
    }

    // ViewportListener implementation
    override fun onOffsetChanged(dx: Double, dy: Double) {
        // Debounce: each pan cancels the pending lookup and reschedules it 1000 ms out. Pans at 0,
        // 400 and 900 ms therefore give a single lookup at about 1900 ms.
        mainHandler.removeCallbacks(updateRunnable)
        mainHandler.postDelayed(updateRunnable, 1000)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DetailLayoutBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appBarLayout, containerLayout)
            appBarLayout.setBackNavigation(this@LocationPickerFragment)
            closeButton.setOnClickListener { confirmSelection() }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBarLayout.setNavigationOnClickListener(null)
            closeButton.setOnClickListener(null)
        }
        binding = null
        geocoder.release()
        // Dropping the runnable keeps a delayed lookup from reaching the geocoder after it was
        // released above.
        mainHandler.removeCallbacks(updateRunnable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        geocoder.initialize(requireContext())

        // The map is only added when no child fragment exists. After recreation, the restored
        // fragment under the "map" tag is reused rather than a second one being stacked.
        if (childFragmentManager.fragments.isEmpty()) {
            val mapFragment = mapFragmentProvider.getFragment()
            childFragmentManager.beginTransaction()
                .replace(binding!!.fragmentContainer.id, mapFragment, "map")
                .commit()
        }
        
        disableConfirmButton()
    }

    override fun onPause() {
        super.onPause()
        geocoder.cancel()
        mainHandler.removeCallbacks(updateRunnable)
        // Stores the zoom for onSurfaceAttached to restore, and is skipped when the map or
        // preferences are unavailable.
        findMapFragment()?.getSurface()?.getZoom2()?.let { zoom ->
            AppPreferences.getPrefs()?.edit()?.apply {
                putFloat("map_sunset_zoom", zoom.toFloat())
                apply()
            }
        }
    }

    // ViewportListener implementation
    override fun onSurfaceAttached(viewport: Viewport) {
        // Falls back to zoom 13 when preferences are missing or hold no value. Without a last
        // known location the map stays where it is.
        val zoom = AppPreferences.getPrefs()?.getFloat("map_sunset_zoom", 13.0f) ?: 13.0f
        val location = LastKnownLocationProvider().getLastKnownLocation(requireContext())
        if (location != null) {
            viewport.setTarget(
                location.longitude, location.latitude, zoom.toDouble()
            )
        }
    }

    /**
     * Looks up the renderer position at once, bypassing the one-second debounce.
     */
    override fun onSurfaceDetached(viewport: Viewport) {
        val point = viewport.getRenderer()
        reverseGeocode(point.first, point.second)
    }
}

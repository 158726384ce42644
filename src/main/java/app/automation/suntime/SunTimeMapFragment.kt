/*
 * Shows the sunrise or sunset time for the centre of a child map fragment, and stores that centre
 * in the activity's SunTimeTrigger when the action button is pressed. The map is added under the
 * tag "map" and found again through getMapFragment. When the map reports onSurfaceDetached, it is
 * centred on the trigger's coordinates, or else on the last known location. Each map movement
 * restarts a one-second timer that recomputes the time from the map centre. The zoom is written to
 * preferences in onPause and read back on the next positioning.
 */
package app.automation.suntime

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.binding4.ActionChipBinding
import app.automation.res.ViewIds
import app.location2.LastKnownLocationProvider
import app.prefs.AppPreferences
import app.res3.DimenIds
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import ca.rmen.sunrisesunset.SunriseSunset
import app.viewport.FragmentHost
import app.viewport.SurfaceProvider
import app.viewport.Viewport
import app.viewport.ViewportListener
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger
import cc.zenbefen.theme.header.SimpleAppBarLayout
import cc.zenbefen.theme.material.setAppBarInsetsListener
import java.time.LocalTime
import java.util.Calendar

@Suppress("MagicNumber", "SpellCheckingInspection")
open class SunTimeMapFragment : BaseFragment(), ViewportListener {

    /**
     * Scoped to the activity, so the trigger edited here is the same object the activity and its
     * other fragments observe.
     */
    protected val viewModel: AutomationViewModel by activityViewModels()
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var binding: ActionChipBinding? = null
    /**
     * Chooses sunrise (true) or sunset (false). It is set by the trigger observer in onViewCreated
     * and read on every showSunTime call.
     */
    private var sunrise = false

    private val locationRunnable: Runnable by lazy {
        Runnable {
            val renderer = getMapFragment()?.getSurface()?.getRenderer()
            if (renderer != null) {
                // The renderer's centre is (longitude, latitude), as saveMapLocation reads it.
                showSunTime(
                    renderer.second.toDouble(),
                    renderer.first.toDouble(),
                    sunrise
                )
            }
        }
    }

    private fun showSunTime(latitude: Double, longitude: Double, sunrise: Boolean) {
        // A null result (no sunrise or sunset that day) hides the time and disables the button.
        val sunTimes = SunriseSunset.getSunriseSunset(Calendar.getInstance(), latitude, longitude)
        if (sunTimes == null) {
            // isInvisible keeps the chip's layout space, so the button does not shift when no time
            // can be shown.
            if (binding?.chip?.isVisible == true) {
                binding?.chip?.isInvisible = true
            }
            binding?.actionButton?.isEnabled = false
            return
        }
        val message = if (sunrise) {
            getString(ResourceIds.label_sunrise)
        } else {
            getString(ResourceIds.label_sunset)
        }

        // The library's array holds sunrise at index 0 and sunset at index 1.
        val sunTime = if (sunrise) {
            sunTimes[0]
        } else {
            sunTimes[1]
        }
        // Seconds are dropped, so a sunset at 19:42:51 is shown as 19:42, in the default time zone
        // used by Calendar.getInstance().
        val time = LocalTime.of(sunTime.get(Calendar.HOUR_OF_DAY), sunTime.get(Calendar.MINUTE))
        binding?.run {
            chip.text = getString(
                ResourceIds.format_sun_time,
                message,
                RelativeDateFormatter.formatTimeMedium(time)
            )
            if (!chip.isVisible) {
                chip.isVisible = true
            }
            actionButton.isEnabled = true
        }
    }

    /**
     * Must be assigned before onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException. It is used only when no child fragment exists yet.
     */
    lateinit var mapFragmentProvider: FragmentHost

    override fun onSurfaceAttached(map: Viewport) {
    }

    override fun onSurfaceDetached(map: Viewport) {
        // Falls back to zoom 13 when preferences are unavailable or no zoom has been saved by
        // onPause.
        val zoom = AppPreferences.getPrefs()?.getFloat(ViewportZoom, 13f) ?: 13f
        val trigger = viewModel.trigger.value

        // Both coordinates must be set. A trigger with only one of them falls through to the last
        // known location.
        if (trigger is SunTimeTrigger && trigger.latitude != null && trigger.longitude != null) {
            map.setPosition(
                trigger.longitude!!.toDouble(),
                trigger.latitude!!.toDouble(),
                zoom.toDouble()
            )
            showSunTime(
                trigger.latitude!!.toDouble(),
                trigger.longitude!!.toDouble(),
                sunrise
            )
        } else {
            // If no last known location exists, the map is not moved and the chip keeps its
            // current state.
            val provider = LastKnownLocationProvider()
            val locationResult = provider.getLastKnownLocation(requireContext())
            if (locationResult != null) {
                map.setTarget(
                    locationResult.longitude,
                    locationResult.latitude,
                    zoom.toDouble()
                )
                showSunTime(locationResult.latitude, locationResult.longitude, sunrise)
            }
        }
    }

    // refresh the shown time a second after the map stops moving
    override fun onOffsetChanged(offsetX: Double, offsetY: Double) {
        // Cancelling before posting makes this a debounce: moves at 0 s, 0.4 s and 0.8 s lead to a
        // single refresh at 1.8 s.
        handler.removeCallbacks(locationRunnable)
        handler.postDelayed(locationRunnable, 1000)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ActionChipBinding.inflate(inflater, container, false)
        this.binding = binding
        val root = binding.root
        // The bottom inset is added to the base margin, so a 32 px margin with a 48 px inset gives
        // 80 px.
        root.setAppBarInsetsListener(binding.appBar) { _, insets ->
            binding.actionButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                val dimension = resources.getDimensionPixelOffset(DimenIds.margin_bottom_action)
                bottomMargin = dimension + insets
            }
        }
        // Subclass hook, called once the app bar's inset listener is attached.
        onAppBarCreated(binding.appBar)

        binding.actionButton.setOnClickListener {
            saveMapLocation()
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listeners are cleared before binding is nulled. After that, a late showSunTime call
        // finds a null binding and changes nothing.
        binding?.run {
            appBar.setNavigationOnClickListener(null)
            actionButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Stops a pending refresh from running while the fragment is paused.
        handler.removeCallbacks(locationRunnable)
        // save map zoom
        val myMap = getMapFragment()?.getSurface()
        val currentZoom = myMap?.getZoom2()
        if (currentZoom != null) {
            AppPreferences.getPrefs()
                ?.edit { putFloat(ViewportZoom, currentZoom.toFloat()) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // After recreation the fragment manager restores the map child itself, so adding another
        // one would put two maps in the container.
        if (childFragmentManager.fragments.isEmpty()) {
            val fragment = mapFragmentProvider.getFragment()
            childFragmentManager.commit {
                add(
                    requireNotNull(binding).fragmentContainer.id,
                    fragment,
                    "map"
                )
            }
        }

        // The observer ignores its argument and reads trigger.value. Any trigger that is not a
        // SunTimeTrigger selects sunset.
        viewModel.trigger.observe(viewLifecycleOwner) {
            val trigger = viewModel.trigger.value
            sunrise = if (trigger is SunTimeTrigger) {
                trigger.type.isSunrise
            } else {
                false
            }
        }
    }

    protected open fun onAppBarCreated(appBarLayout: SimpleAppBarLayout) {
    }

    /**
     * Returns null when the tagged child is missing or does not implement SurfaceProvider.
     */
    protected fun getMapFragment(): SurfaceProvider? {
        return childFragmentManager.findFragmentByTag("map") as? SurfaceProvider
    }

    /**
     * Does nothing without a map centre or a SunTimeTrigger. Otherwise it writes the centre as
     * floats into the trigger and passes the same object to updateTrigger.
     */
    protected open fun saveMapLocation() {
        val myMap = getMapFragment()?.getSurface()
        val renderer = myMap?.getRenderer()
        if (renderer != null) {
            val trigger = viewModel.trigger.value

            if (trigger is SunTimeTrigger) {
                trigger.longitude = renderer.first.toFloat()
                trigger.latitude = renderer.second.toFloat()
                viewModel.updateTrigger(trigger)
            }
        }
    }

    companion object {
        /**
         * Preference key shared by onPause, which writes the zoom, and onSurfaceDetached, which
         * reads it.
         */
        const val ViewportZoom = "map_sunset_zoom"
    }
}

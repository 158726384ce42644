/*
 * Hosts a Mapbox map view inflated through a binding and exposes it to a parent fragment as a
 * Viewport. On view creation it hands the parent the controller from getSurface, then loads a map
 * style with itself as the callback. Once the style has loaded it registers an idle listener that
 * reports the camera center to the parent as longitude and latitude. The binding and the cached
 * controller live only between onCreateView and onDestroyView, and the parent is called only when
 * it implements ViewportListener.
 */
package app.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.viewport.SurfaceProvider
import app.viewport.Viewport
import app.viewport.ViewportListener
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import mapbinding.MapFragmentBinding

class MapFragment : Fragment(), SurfaceProvider, Style.OnStyleLoaded {

    /**
     * Set in onCreateView and nulled in onDestroyView, so it is null outside the view lifecycle
     * and every use goes through safe calls.
     */
    private var binding: MapFragmentBinding? = null
    /**
     * One controller per view: created on the first getSurface call, then released and nulled in
     * onDestroyView.
     */
    private var presenter: Viewport? = null

    /**
     * Lazy so the very same listener instance is added in onStyleLoaded and removed in
     * onDestroyView, since removal matches by instance.
     */
    private val idleListener: OnMapIdleListener by lazy {
        OnMapIdleListener {
            val offset = binding?.root?.getMapboxMap()?.cameraState?.center
            val parent = parentFragment
            if (offset != null && parent is ViewportListener) {
                parent.onOffsetChanged(offset.longitude(), offset.latitude())
            }
        }
    }

    /**
     * Returns the cached controller, otherwise wraps the map view and caches it; throws when
     * binding is null, that is before onCreateView or after onDestroyView.
     */
    override fun getSurface(): Viewport {
        presenter?.let { return it }
        return binding?.root?.let {
            MapboxPointController(it).also { v -> presenter = v }
        } ?: throw IllegalStateException("MapView is not initialized")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = MapFragmentBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before binding is nulled, because the map is reachable only through binding.
        binding?.root?.getMapboxMap()?.removeOnMapIdleListener(idleListener)
        presenter?.release()
        binding = null
        presenter = null
    }

    override fun onStyleLoaded(style: Style) {
        binding?.root?.getMapboxMap()?.apply {
            addOnMapIdleListener(idleListener)
        }
        (parentFragment as? ViewportListener)?.onSurfaceDetached(getSurface())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (parentFragment as? ViewportListener)?.onSurfaceAttached(getSurface())
        // Passing this as the callback makes onStyleLoaded run once the style is ready, after the
        // parent has already received the surface above.
        binding?.root?.getMapboxMap()?.loadStyleUri("mapbox://styles/mapbox/streets-v11", this)
    }

    companion object {
        fun newInstance(): MapFragment = MapFragment()
    }
}

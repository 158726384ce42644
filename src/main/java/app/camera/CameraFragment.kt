/*
 * Runs a camera preview that scans barcodes and hands each decoded string to the base class's
 * handleText. onCreateView inflates the layout, onViewCreated builds the CameraController on its
 * preview view and a DeviceOrientationListener that sends rotations to that controller. onResume
 * starts the camera and enables orientation updates, onPause undoes both, and onDestroyView
 * detaches both listeners, releases the controller and drops all three references. The barcode and
 * rotation callbacks reach the controller and handleText only while those references are set.
 */
package app.camera

import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.barcode.BaseBarcodeFragment
import app.camera.databinding.CameraLayoutBinding
import app.util2.DeviceOrientationListener
import cc.zenbefen.theme.material.ZenbefenSnackbar
import com.google.android.material.snackbar.Snackbar

class CameraFragment : BaseBarcodeFragment() {

    private var binding: CameraLayoutBinding? = null
    private var previewController: CameraController? = null
    private var orientationListener: DeviceOrientationListener? = null

    /**
     * Needs a live view: binding is null before onCreateView and after onDestroyView, and the !!
     * then throws.
     */
    override fun showMessage(errorMessageRes: Int) {
        ZenbefenSnackbar.makeWithResTitle(binding!!.root, errorMessageRes)
            .setDuration(Snackbar.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = CameraLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built here rather than in onResume, so one controller serves every resume and pause
        // until the view is destroyed.
        val previewController = CameraController(binding!!.previewView)
        previewController.setBarcodeListener { rawData ->
            handleText(rawData)
            false
        }
        this.previewController = previewController
        this.orientationListener = DeviceOrientationListener(context, SensorManager.SENSOR_DELAY_NORMAL).apply {
            setListener {
                // Reads the fragment field, not the local, so once onDestroyView nulls it, late
                // rotation callbacks do nothing.
                this@CameraFragment.previewController?.setDisplayRotation(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopCamera in onPause, so the camera only runs while the fragment is
        // resumed.
        previewController?.startCamera(context, this)
        orientationListener?.enable()
    }

    override fun onPause() {
        super.onPause()
        orientationListener?.disable()
        previewController?.stopCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared before release and the nulling, so neither object calls back into
        // this fragment afterwards.
        orientationListener?.setListener(null)
        previewController?.setBarcodeListener(null)
        previewController?.release()
        orientationListener = null
        previewController = null
        binding = null
    }
}

package cc.zenbefen.ui.widgets.activity

import android.Manifest
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.barcode.BarcodeFragmentFactory
import app.barcode.BlueprintsBackListener
import app.barcode.BlueprintsHost
import app.permission2.PermissionRequest
import cc.zenbefen.client.protocol.action.widget.WriteGroupValueAction
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.model.additional.PermissionRationale
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import javax.inject.Inject
import viewids.LayoutIds
import viewids.ViewIds

/**
 * The camera scanner of a widget's QR action: the first code read is written to the widget's data
 * stream (a group write on group dashboards) and the screen closes with the widget as its result.
 * Without the camera permission the screen closes.
 */
class WidgetBarcodeScanActivity :
    BaseWidgetBarcodeScanActivity<Widget>(Widget::class.java, LayoutIds.widgetBarcodeScan, false),
    BlueprintsHost {

    @Inject
    lateinit var barcodeFragmentFactory: BarcodeFragmentFactory

    private val cameraPermission: PermissionRequest by lazy {
        PermissionRequest(
            permissionRationale = PermissionRationale.CAMERA,
            permission = Manifest.permission.CAMERA,
            onPermissionGranted = { showScanner() },
            onPermissionDenied = { supportFinishAfterTransition() }
        )
    }

    override val fragmentCallback: BlueprintsBackListener = object : BlueprintsBackListener {
        override fun handleBlueprintBack(codeOrUserName: String, fragment: Fragment): Boolean {
            writeValue(codeOrUserName)
            returnResult()
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraPermission.attachActivity(this)
        // After recreation the scanner fragment is restored with the screen.
        if (savedInstanceState == null && cameraPermission.ensurePermission()) {
            showScanner()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraPermission.detach()
    }

    private fun showScanner() {
        if (supportFragmentManager.findFragmentByTag(SCANNER) != null) {
            return
        }
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.scannerContainer, barcodeFragmentFactory.create(), SCANNER)
            .commit()
    }

    private fun writeValue(value: String) {
        val w = widget as? OnePinWidget ?: return
        w.value = value
        if (!w.isPinNotEmpty) {
            return
        }
        val dataStream = WidgetDataStream.find(findDataStreams(), w.dataStreamId) ?: return
        if (dashboardType == DashBoardType.GROUP) {
            sendAction(WriteGroupValueAction.obtain(w.targetId, widgetId, dataStream, value))
        } else {
            sendAction(WriteValueAction.obtain(w.targetId, widgetId, dataStream, value))
        }
    }

    companion object {
        private const val SCANNER = "scanner"
    }
}

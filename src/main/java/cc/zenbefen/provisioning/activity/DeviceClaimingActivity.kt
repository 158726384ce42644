/*
 * Runs the device-claiming flow in one fragment container, with DeviceClaimViewModel as the source
 * of truth. The activity observes three LiveData streams: state swaps the visible fragment, action
 * runs one-off side effects (the camera permission check, the profiling launch, finishing), and a
 * boolean turns a back-press callback on or off that hands back navigation to the view model.
 * Listener callbacks from the hosted fragments and dialogs are passed straight on to the view
 * model or the rationale registry. The caller gets RESULT_OK with a "deviceId" extra, or an
 * activation action intent when a blueprint code is scanned.
 */
package cc.zenbefen.provisioning.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.barcode.BarcodeFragment
import app.barcode.BlueprintsBackListener
import app.barcode.BlueprintsHost
import app.navigation.PermissionRationaleDialog
import app.permission2.PermissionRequest
import app.permission2.getApp
import app.provisioning.ViewIdResources
import app.provisioning.ui.ClaimFailureFragment
import app.provisioning.ui.ClaimingStartFragment
import app.provisioning.ui.ClaimingSuccessFragment
import app.provisioning.ui.DeviceClaimFragment
import app.provisioning3.DeviceProfilingLauncher
import app.provisioning5.OnMetaFieldTemplateListListener
import app.resources5.ResourceIds
import dc.ResourceStrings
import cc.zenbefen.model.additional.AppFeature
import cc.zenbefen.model.additional.PermissionRationale
import cc.zenbefen.model.core.device.MetaFieldList
import cc.zenbefen.provisioning.model.ClaimingAction
import cc.zenbefen.provisioning.model.ClaimingState
import cc.zenbefen.provisioning.viewmodel.DeviceClaimViewModel
import cc.zenbefen.theme.material.ZenbefenSnackbar
import ui.binding2.FragmentContainerBinding

class DeviceClaimingActivity :
    DeviceClaimingActivityBase(),
    ClaimingStartFragment.OnClaimingStartListener,
    ClaimingSuccessFragment.OnClaimingSuccessListener,
    BlueprintsHost,
    OnMetaFieldTemplateListListener,
    PermissionRationaleDialog.OnRationaleDialogListener {

    private lateinit var binding: FragmentContainerBinding

    /**
     * The viewModels delegate ties the view model to this activity, so the claiming state survives
     * configuration changes.
     */
    private val viewModel by viewModels<DeviceClaimViewModel>()
    private val blueprintBackHandler by lazy { BlueprintBackHandler() }
    /**
     * The onPermissionGranted callback starts the scan when access is granted through the request
     * flow rather than being already present.
     */
    private val cameraPermission: PermissionRequest by lazy {
        PermissionRequest(
            permissionRationale = PermissionRationale.CAMERA,
            permission = Manifest.permission.CAMERA,
            onPermissionGranted = {
                viewModel.startScan()
            }
        )
    }
    private val permissionHandler by lazy { PermissionRationaleDialog.RationaleListenerRegistry() }
    /**
     * Built and registered during construction, before onCreate, rather than lazily. Its callbacks
     * restart the claim with or without copied meta fields, or close through onNextWithProfiling
     * with the current device id.
     */
    private val setUpHelper = DeviceProfilingLauncher(
        onRestart = { viewModel.restartWithMetaFields() },
        onRestartAndCopyMeta = { viewModel.restartWithMetaFields(it) },
        onClose = { onNextWithProfiling() }
    ).apply { register(this@DeviceClaimingActivity) }
    private val backPressCallback by lazy {
        // Starts disabled so system back behaves normally until the view model reports that it can
        // step back within the flow.
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                viewModel.goBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        cameraPermission.attachActivity(this)
        onBackPressedDispatcher.addCallback(this, backPressCallback)

        // Each emitted state replaces the container's fragment, tagged with the state's
        // toString(). LiveData also delivers the current state to a new observer, so a recreated
        // activity rebuilds the matching fragment.
        viewModel.getState().observe(this) { state ->
            supportFragmentManager.beginTransaction()
                .replace(
                    ViewIdResources.container,
                    when (state) {
                        is ClaimingState.Start -> ClaimingStartFragment.newInstance(state)
                        is ClaimingState.Scan -> BarcodeFragment.newInstance()
                        is ClaimingState.ManualEntry -> DeviceClaimFragment()
                        is ClaimingState.Failure -> ClaimFailureFragment.newInstance(state)
                        is ClaimingState.Success -> {
                            // The result is set as soon as success is shown, so leaving the
                            // activity from here still returns the claimed id.
                            setResultDeviceId(state.deviceId)
                            ClaimingSuccessFragment.newInstance(state)
                        }
                    },
                    state.toString()
                )
                .commit()
        }
        viewModel.getAction().observe(this) { action ->
            when (action) {
                is ClaimingAction.CheckCameraPermission -> {
                    // A true return means the permission is already held, so the scan starts right
                    // away. Otherwise the scan waits for the request's onPermissionGranted
                    // callback.
                    val isGranted = cameraPermission.ensurePermission()
                    if (isGranted) {
                        viewModel.startScan()
                    }
                }
                is ClaimingAction.StartDeviceSetUp -> setUpHelper.launchProfiling(
                    action.deviceId,
                    action.review
                )
                is ClaimingAction.Finish -> {
                    setResultDeviceId(action.deviceId)
                    finish()
                }
                is ClaimingAction.None -> Unit
            }
        }
        viewModel.getCanGoBack().observe(this) {
            // Enables the callback only while the view model reports canGoBack, so goBack runs
            // only when there is an in-flow step to return to.
            backPressCallback.isEnabled = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the activity that was attached in onCreate and empties the rationale listeners
        // registered through onRationaleListenerAdded.
        cameraPermission.detach()
        permissionHandler.clear()
    }

    /**
     * Rationale dialog answers are broadcast to every listener in the registry, not handled here.
     */
    override fun onDenyPermission(permission: PermissionRationale) {
        permissionHandler.notifyDenied(permission)
    }

    override fun onAllowPermission(permission: PermissionRationale) {
        permissionHandler.notifyAllowed(permission)
    }

    override fun onRationaleListenerAdded(listener: PermissionRationaleDialog.OnAllowPermissionDialogListener) {
        permissionHandler.addListener(listener)
    }

    override fun startAutoClaiming() {
        viewModel.requestCameraPermission()
    }

    override fun onMetaFieldsSelected(metaFields: MetaFieldList) {
        viewModel.updateMetaFields(metaFields)
    }

    override fun openManualEntry() {
        viewModel.showManualEntry()
    }

    override fun onNext() {
        viewModel.finish()
    }

    private fun setResultDeviceId(deviceId: Int) {
        setResult(
            RESULT_OK,
            Intent().putExtra("deviceId", deviceId)
        )
    }

    /**
     * The result carries only the activation action string and no deviceId extra.
     */
    private fun finishActivation() {
        setResult(RESULT_OK, Intent("cc.zenbefen.provisioning.ACTION_ACTIVATION"))
        finish()
    }

    override fun onNameSet(name: String?) {
        viewModel.editName(name)
    }

    /**
     * Reads the device id from the view model at call time, so it reflects the latest claim.
     */
    override fun onNextWithProfiling() {
        setResultDeviceId(viewModel.getDeviceId())
        finish()
    }

    override fun onIconTextChanged(text: String?) {
        viewModel.editIconName(text)
    }

    override val fragmentCallback: BlueprintsBackListener
        get() = blueprintBackHandler

    /**
     * A nested class that does not hold the activity. It reaches the activity through the fragment
     * and returns false when that fragment isn't hosted by this activity.
     */
    private class BlueprintBackHandler : BlueprintsBackListener {

        override fun handleBlueprintBack(codeOrUserName: String, fragment: Fragment): Boolean {
            val activity = fragment.activity as? DeviceClaimingActivity ?: return false
            // Scanned text counts as a blueprint code only when the feature is supported and the
            // text contains the localized blueprints title. Such a code ends with activation
            // instead of a claim.
            if (activity.getApp().isFeatureSupported(AppFeature.BLUEPRINTS) &&
                codeOrUserName.contains(activity.getString(ResourceStrings.blueprintsTitle))
            ) {
                activity.finishActivation()
                return true
            }

            // A null result from claimByCode means no device matched. In that case an error
            // snackbar is shown and false tells the caller the code was not handled.
            val result = activity.viewModel.claimByCode(codeOrUserName)
            if (result == null) {
                ZenbefenSnackbar.makeError(
                    activity.binding.root,
                    ResourceIds.noDeviceFound
                ).show()
                return false
            }
            return true
        }
    }

    companion object
}

/*
 * Runs a device detail screen. It reads the device id and options from the launch intent, then
 * starts loading device info, automation statuses and the timeline through three view models. It
 * swaps the main container's fragment each time the device state changes. Callbacks from the info
 * and meta-field fragments send edits back to DeviceInfoViewModel or open editors and the
 * automation list in the side panel. A DeviceProvisioner is attached before the first device
 * selection and receives tokenized provision states in return.
 */
package cc.zenbefen.device.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.commit
import app.permission2.getDashboardRepository
import app.device.automation.DeviceAutomationStatusFragment
import app.device.model.DeviceInfo
import app.device.model.EmptyDeviceState
import app.device.model.ErrorDeviceState
import app.device.model.IdleDeviceState
import app.device.model.LoadedDeviceState
import app.device.model.ProvisionState
import app.device.model.RemovedDeviceState
import app.device.model.TimelineDeviceTab
import app.device.state.DeviceProvisioner
import app.deviceinfo.DeviceInfoFragment
import app.deviceinfo.DeviceMetaFieldHostFragment
import app.deviceinfo.LoadCallbacks
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.navigation.AppBarFragment
import app.resources5.ResourceIds
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
import app.util2.getParcelableFromBundle
import cc.zenbefen.device.viewmodel.AutomationStatusListViewModel
import cc.zenbefen.device.viewmodel.DeviceInfoViewModel
import cc.zenbefen.logevents.device.viewmodel.DeviceTimelineViewModel
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.TimeZoneMetaField
import javax.inject.Inject

class DeviceActivity : DeviceComponentActivity(),
    LoadCallbacks,
    CountrySelectionListener,
    DeviceMetaFieldHostFragment.OnDeviceMetaFieldChangedListener {

    companion object {
        /**
         * The four extra keys must match the ones onCreate reads back; logEvent may be null.
         */
        fun createIntent(context: Context, deviceId: Int, logEvent: LogEvent?, allowControl: Boolean, timeline: Boolean): Intent {
            val intent = Intent(context, DeviceActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("logEvent", logEvent)
            intent.putExtra("allowControl", allowControl)
            intent.putExtra("timeline", timeline)
            return intent
        }
    }

    @Inject
    lateinit var deviceProvisioning: DeviceProvisioner

    /**
     * Stays 0 until onCreate reads the extra, and stays 0 if the extras are missing.
     */
    private var deviceId: Int = 0
    private val deviceInfoViewModel: DeviceInfoViewModel by viewModels()

    private val automationStatusListViewModel: AutomationStatusListViewModel by viewModels()
    private val deviceTimelineViewModel: DeviceTimelineViewModel by viewModels()
    /**
     * Defaults to true, the same default onCreate applies when the extra is absent.
     */
    private var allowControl: Boolean = true

    /**
     * fieldId holds a meta-field id as text: "12" updates field 12 with value, while null or "abc"
     * does nothing; index is not used.
     */
    override fun onCountrySelected(fieldId: String?, index: Int, value: String?) {
        if (fieldId != null) {
            val id: Int? = fieldId.toIntOrNull()
            if (id != null) {
                deviceInfoViewModel.updateMetaFieldValue(id, value)
            }
        }
    }

    /**
     * Opens the editor for the device's name field once info has loaded, tagged "meta_field_" plus
     * that field's id; nothing opens if the info or its name field is null.
     */
    override fun onReady() {
        val deviceInfo: DeviceInfo? = deviceInfoViewModel.getInfo().value
        if (deviceInfo != null) {
            val metaField = deviceInfo.name
            if (metaField != null) {
                showFragmentInSidePanel(DeviceMetaFieldHostFragment.newInstance(metaField, deviceId), "meta_field_" + metaField.id)
            }
        }
    }

    override fun onMetaFieldChanged(metaField: MetaField, index: Int) {
        deviceInfoViewModel.editMetaField(metaField)
    }

    /**
     * index is matched against getId(), not a list position: the first field with that id is used,
     * and no match opens nothing. Field 7, for example, is shown under the tag "meta_field_7".
     */
    override fun onProgress(index: Int) {
        val deviceInfo: DeviceInfo? = deviceInfoViewModel.getInfo().value
        var metaField: MetaField? = null
        deviceInfo?.let {
            metaField = deviceInfo.metaFields?.firstOrNull { it.getId() == index }
        }
        if (metaField is TimeZoneMetaField) {
            // The cast is needed because metaField is a var assigned inside a lambda, so the
            // is-check above cannot smart-cast it.
            val fragment = ListPickerDialog.createTimeZonePicker((metaField as TimeZoneMetaField?)!!.getValue())
            showFragmentInSidePanel(fragment, "meta_field_" + index, index.toString())
        } else {
            metaField?.let {
                val fragment = DeviceMetaFieldHostFragment.newInstance(it, deviceId)
                showFragmentInSidePanel(fragment, "meta_field_" + index, index.toString())
            }
        }
    }


    override fun onFinished() {
        showFragmentInSidePanel(DeviceAutomationStatusFragment.newInstance(deviceId), "automation_statuses")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(ResourceIds.device)

        val primaryColor: Int = MaterialColors.getColor(binding.root, ThemeAttrs.colorPrimary)
        binding.toolbar.setBackgroundColor(primaryColor)

        // Without extras, deviceId stays 0 and allowControl stays true.
        intent.extras?.let {
            deviceId = it.getInt("deviceId")
            allowControl = it.getBoolean("allowControl", true)
            val event = it.getParcelableFromBundle("logEvent", LogEvent::class.java)
            val openTimeline = it.getBoolean("timeline", false)

            // Either a passed event or the timeline flag selects the timeline tab; a null event is
            // still written, clearing any earlier selection.
            if (event != null || openTimeline) {
                deviceTimelineViewModel.selectedEvent.value = event
                deviceInfoViewModel.selectTab(TimelineDeviceTab)
            }
        }

        // Attached before the first selectDevice call, so a later non-null result reloads the
        // device with provisioning forced on.
        deviceProvisioning.attach(this) {
            if (it != null) {
                deviceInfoViewModel.selectDevice(deviceId, allowControl, true)
            }
        }

        // The first load uses whatever enabled flag the provisioner holds at this point.
        deviceInfoViewModel.selectDevice(deviceId, allowControl, deviceProvisioning.isEnabled)
        automationStatusListViewModel.loadAutomationStatuses(deviceId)
        deviceTimelineViewModel.init(deviceId, allowControl)
        // Bound to this activity's lifecycle, and every branch uses replace, so the main container
        // holds one fragment at a time.
        deviceInfoViewModel.getState().observe(this) { deviceState ->
            when (deviceState) {
                is IdleDeviceState -> supportFragmentManager.commit {
                    // While idle, shows an app bar titled with the dashboard's name for the
                    // device, or the generic device title if none is found.
                    replace(
                        mainContainerId,
                        AppBarFragment.createWithTitle(
                            this@DeviceActivity.getDashboardRepository()
                                .getDeviceName(deviceId) ?: getString(ResourceIds.device)),
                        "loading"
                    )
                }
                is ErrorDeviceState, is LoadedDeviceState -> supportFragmentManager.commit {
                    replace(
                        mainContainerId,
                        DeviceInfoFragment(),
                        "device"
                    )
                }
                is RemovedDeviceState -> {
                    // The caller gets the device id back so it can tell which device was removed.
                    val intent = Intent()
                    intent.putExtra("deviceId", deviceId)
                    // Result code 2 tells the caller that the device was removed
                    setResult(2, intent)
                    finish()
                }
                is EmptyDeviceState -> {
                    // An empty state leaves nothing to show, so the caller receives a cancel with
                    // no data.
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                else -> Unit
            }
        }

        // Only tokenized states are forwarded to the provisioner; all other states are ignored.
        deviceInfoViewModel.getProvisionStateLive().observe(this, { provisionState: ProvisionState? ->
            if (provisionState is ProvisionState.TokenizedState) {
                deviceProvisioning.notifyDeviceData(provisionState.id, provisionState.token, provisionState.connectTime)
            }
        })
    }
}

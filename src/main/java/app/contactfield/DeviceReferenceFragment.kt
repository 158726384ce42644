/*
 * Offers a list of devices as options for a device reference metafield and stores the choice as a
 * device id on that metafield, with -1 for no match. The list starts as the metafield's own
 * devices and is replaced by the view model's references once a Loaded state arrives. Option
 * indices, selected text and stored ids are all resolved against the current devices array.
 */
package app.contactfield

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import cc.zenbefen.metafields.device.viewmodel.DeviceReferenceMetaFieldViewModel
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField.DeviceReference
import device.metafield.state.DeviceReferenceMetaFieldState

class DeviceReferenceFragment : ServerListDialog(DeviceReferenceMetaField::class.java) {

    private val viewModel by viewModels<DeviceReferenceMetaFieldViewModel>()
    private var devices: Array<DeviceReference>? = null

    override fun getOptions(metaField: MetaField): Array<String> {
        // A null device name becomes "", so option indices keep lining up with devices: [A id 4,
        // unnamed id 7] gives ["A", ""], and picking index 1 stores 7.
        var result = emptyArray<String>()
        devices?.forEach { device ->
            result += device.name ?: ""
        }
        return result
    }

    override fun getSelectedText(metaField: MetaField): String? {
        metaField as DeviceReferenceMetaField
        // A negative id means nothing is selected; an id missing from the current list also yields
        // null.
        return if (metaField.selectedDeviceId >= 0) {
            devices?.firstOrNull { it.id == metaField.selectedDeviceId }?.name
        } else {
            null
        }
    }

    override fun onOptionSelected(index: Int, value: String) {
        (metaField as DeviceReferenceMetaField?)?.selectedDeviceId = devices?.getOrNull(index)?.id ?: -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (metaField as DeviceReferenceMetaField?)?.let {
            // These devices fill the list until loading finishes; states other than Loaded leave
            // the current list as it is.
            devices = it.devices
            viewModel.loadReferences(deviceId, it)
        }
        viewModel.referencesLiveData.observe(viewLifecycleOwner) { state ->
            if (state is DeviceReferenceMetaFieldState.Loaded) {
                devices = state.references
            }
        }
    }
}

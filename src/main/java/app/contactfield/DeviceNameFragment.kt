/*
 * Shows a device name text field next to an icon the user can change, with a second icon used as
 * the reset target. onCreateView inflates the binding, puts the default icon in both icon views
 * and opens the icon picker when the current icon is tapped. onViewCreated asks the view model to
 * load the device and, once a Loaded icon state arrives, replaces both icons. A picked icon is
 * shown at once and handed to the view model with deviceId. The binding exists only between
 * onCreateView and onDestroyView, so every view access goes through a null-safe binding.
 */
package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.databinding.DeviceNameLayoutBinding
import app.iconpicker.IconPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment.OnIconSelectionListener
import cc.zenbefen.metafields.device.viewmodel.DeviceNameMetaFieldViewModel
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.DeviceNameMetaField
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import cc.zenbefen.theme.utils.ThemeIcons
import cc.zenbefen.theme.utils.ThemeIcons.IconSpec
import device.metafield.state.DeviceIconMetaFieldState

class DeviceNameFragment :
    ServerListFragment(DeviceNameMetaField::class.java),
    OnIconSelectionListener {

    /**
     * Null before onCreateView and after onDestroyView, so callbacks that arrive outside that
     * window do nothing to the views.
     */
    private var binding: DeviceNameLayoutBinding? = null
    private val viewModel: DeviceNameMetaFieldViewModel by viewModels<DeviceNameMetaFieldViewModel>()
    /**
     * Both icons stay at the default until the view model reports Loaded; currentIcon is
     * preselected in the picker and fallbackIcon is the icon the picker can reset to.
     */
    private var currentIcon: IconSpec = ThemeIcons.getDefaultIcon()
    private var fallbackIcon: IconSpec = ThemeIcons.getDefaultIcon()

    private fun showIconPicker() {
        val dialog = IconPickerDialogFragment.newInstanceWithReset(currentIcon.code, fallbackIcon)
        dialog.show(childFragmentManager, "IconPicker")
    }

    override fun onIconSelected(symbol: String, title: String?) {
        currentIcon = IconSpec.parse(symbol)
        binding?.currentIcon?.setIcon(currentIcon)
        // The raw symbol string goes to the view model, not the parsed IconSpec.
        viewModel.changeIcon(deviceId, symbol)
    }

    override fun getLayout(): ZenbefenTextInputLayout? {
        return binding?.input
    }

    override fun bindMetaField(metaField: MetaField) {
        // The cast throws ClassCastException if any other MetaField type is passed in.
        metaField as DeviceNameMetaField
        super.bindTextField(metaField)
        binding?.let {
            it.title.apply {
                // When the name is hidden the title text is left unchanged and only its visibility
                // is set.
                if (isNameVisible) {
                    setText(metaField.name)
                }
                setVisibility(if (isNameVisible) View.VISIBLE else View.GONE)
            }
            it.description.apply {
                setText(metaField.description)
                setVisibility(
                    if (metaField.description?.isNotEmpty() == true) View.VISIBLE else View.GONE,
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DeviceNameLayoutBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.apply {
            // Inside apply, the bare names refer to the binding's views, so the fragment's icon
            // fields need the qualified this.
            fallbackIcon.setIcon(this@DeviceNameFragment.fallbackIcon)
            currentIcon.setIcon(this@DeviceNameFragment.currentIcon)
            currentIcon.setOnClickListener { showIconPicker() }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is cleared before the binding is dropped, so the view no longer holds a
        // lambda that captures this fragment.
        binding?.currentIcon?.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadDevice(deviceId)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, and each new
        // view triggers a fresh loadDevice.
        viewModel.iconLiveData.observe(viewLifecycleOwner) {
            if (it is DeviceIconMetaFieldState.Loaded) {
                // An empty device icon falls back to the product icon
                currentIcon = IconSpec.parse(if (!it.deviceIcon.isNullOrEmpty()) it.deviceIcon else it.productIcon)
                // The fallback is always the product icon, even when the device has its own: a
                // deviceIcon of "" with productIcon P shows P in both views.
                fallbackIcon = IconSpec.parse(it.productIcon)
                binding?.currentIcon?.setIcon(currentIcon)
                binding?.fallbackIcon?.setIcon(fallbackIcon)
            }
        }
    }
}

/*
 * Form where the user types a device name and picks an icon, then submits a manual create through
 * DeviceManualCreateViewModel, which is scoped to the activity. The input layout's validation
 * drives the view model: valid text goes into the device-name LiveData and rejected text clears
 * it. An icon chosen in the picker dialog arrives in onIconSelected and goes into the icon
 * LiveData, whose observer parses it back into selectedIcon. Since the view model outlives the
 * view, onViewCreated puts the stored name back into the field. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.setup.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.iconpicker.IconPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment.OnIconSelectionListener
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.showInputKeyboard
import app.ui.binding6.MainScreenBinding
import cc.zenbefen.shell.viewmodel.DeviceManualCreateViewModel
import cc.zenbefen.theme.material.setBackNavigation
import cc.zenbefen.theme.material.setScrollInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.utils.ThemeIcons

class ManualCreateFragment : ConfigurationAwareFragment(), OnIconSelectionListener {
    /**
     * Null outside the view lifecycle; createOrientationHelper dereferences it with !!, so it must
     * only run while the view exists.
     */
    private var binding: MainScreenBinding? = null


    /**
     * Shared with the hosting activity, so the name and icon survive this fragment's view being
     * destroyed and recreated.
     */
    private val viewModel: DeviceManualCreateViewModel by activityViewModels()


    /**
     * Kept in step with the icon LiveData by the observer in onViewCreated, and passed to the
     * picker as the current selection.
     */
    private var selectedIcon: ThemeIcons.IconSpec = ThemeIcons.getDefaultIcon()


    override fun createOrientationHelper(): LayoutMode {
        val orienter = PercentWidthOrientation(
            binding!!.contentLayout
        )
        return orienter
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val modBinding = MainScreenBinding.inflate(inflater, container, false)
        binding = modBinding
        modBinding.scrollView.setScrollInsetsListener()
        modBinding.root.setAppBarInsetsListenerFlagged(modBinding.appBar, modBinding.contentLayout)
        modBinding.appBar.setBackNavigation(this)

        modBinding.button.setOnClickListener { v: View? ->
            val error = binding?.inputLayout?.validate()
            if (error == null || error.isEmpty()) {
                viewModel.submitCreate()
            }
        }

        modBinding.illustration.setText(ThemeIcons.getDefaultIcon().code)
        modBinding.iconButton.setIcon(selectedIcon)
        modBinding.iconButton.setOnClickListener { v: View? -> this.showIconPicker() }

        // Enter and numpad Enter are consumed by returning true whether or not the text is valid;
        // every other key returns false and is handled normally.
        modBinding.inputLayout.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                val error = modBinding.inputLayout.validate()
                if (error == null || error.isEmpty()) {
                    showInputKeyboard(modBinding.inputLayout)
                }
                return@setOnKeyListener true
            }
            false
        }
        // For example, text "Kitchen" with a null error stores "Kitchen", while the same text with
        // a non-empty error stores "", so the view model never keeps rejected text.
        modBinding.inputLayout.setOnTextValidationChanged { text: String, error: String? ->
            viewModel.getDeviceNameLiveData().setValue(
                if (error == null || error.isEmpty()) text else ""
            )
        }
        return modBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Copied into a local so the null check and the listener clearing all use one reference.
        val localBinding = binding
        if (localBinding != null) {
            localBinding.appBar.setNavigationOnClickListener(null)
            localBinding.button.setOnClickListener(null)
            localBinding.iconButton.setOnClickListener(null)
            localBinding.inputLayout.setOnKeyListener(null)
            localBinding.inputLayout.setOnTextValidationChanged(null)
        }
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the view lifecycle owner, so the observer stops when the view is destroyed and
        // is registered again on recreation.
        viewModel.getIconLiveData().observe(getViewLifecycleOwner()) { iconCode ->
            selectedIcon = ThemeIcons.IconSpec.parse(iconCode)
        }
        // Runs after onCreateView, so the binding is set and the stored name fills the new field.
        binding?.inputLayout?.setText(viewModel.getDeviceNameLiveData().getValue())
    }

    override fun onIconSelected(symbol: String, label: String?) {
        // Writing the LiveData fires the observer, which updates selectedIcon; the button is then
        // updated directly.
        viewModel.getIconLiveData().setValue(symbol)
        binding?.iconButton?.setIcon(symbol)
    }

    private fun showIconPicker() {
        val dialog: IconPickerDialogFragment =
            IconPickerDialogFragment.newInstanceWithReset(selectedIcon.code, ThemeIcons.getDefaultIcon())
        dialog.show(childFragmentManager, "IconPicker")
    }
}

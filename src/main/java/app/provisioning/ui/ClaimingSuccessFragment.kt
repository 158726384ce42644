/*
 * Confirms that a device was claimed and shows its image, name and a success text. The user can
 * rename the device, pick an icon, open metadata templates and continue. The ClaimingState.Success
 * kept under "state" in the arguments is read again whenever it is needed, and onViewCreated binds
 * its device to the views. Valid name edits flow from the input's validation callback into
 * selectedName. reportName then hands that name to the activity's onNameSet from onPause, back
 * navigation and continue, guarded by successReported. Icon picks arrive in onIconSelected and are
 * passed on as onIconTextChanged. Continue calls onNext or onNextWithProfiling, depending on the
 * device's profilingMetaFields flag.
 */
package app.provisioning.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.iconpicker.IconPickerDialogFragment
import coil.dispose
import coil.load
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.showInputKeyboard
import app.provisioning5.MetaFieldTemplateDialog
import app.res3.DimenIds
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import app.util2.DeviceUtils
import app.util2.StringUtils
import cc.zenbefen.provisioning.model.ClaimingState
import cc.zenbefen.provisioning.model.ConnectedDevice
import cc.zenbefen.theme.material.loadIconDrawable
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImageIconWithBounds
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import cc.zenbefen.theme.utils.ThemeIcons
import cc.zenbefen.theme.utils.ThemeIcons.IconSpec
import ui.binding2.FormScreenBinding

/**
 * UI fragment that confirms the success of the device claiming and also
 * allows user to change the name/icon of the device
 */
class ClaimingSuccessFragment : ConfigurationAwareFragment(), IconPickerDialogFragment.OnIconSelectionListener {

    /**
     * The host activity implements this interface. Each call goes through a safe cast, so a host
     * that does not implement it receives nothing.
     */
    interface OnClaimingSuccessListener {
        fun onIconTextChanged(iconText: String?)
        fun onNameSet(name: String?)
        fun onNext()
        fun onNextWithProfiling()
    }

    private var binding: FormScreenBinding? = null

    /**
     * The icon currently shown on iconButton. It starts as the default, then onViewCreated
     * replaces it with the device's icon and onIconSelected replaces it with the picked one.
     */
    private var icon: IconSpec = ThemeIcons.getDefaultIcon()
    /**
     * Given to the icon picker as the icon to reset to.
     */
    private var placeholderIcon: IconSpec = ThemeIcons.getDefaultIcon()

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val requireBinding: FormScreenBinding
        get() = binding!!

    /**
     * The last text that passed validation. While it is null, reportName reports nothing.
     */
    private var selectedName: String? = null

    /**
     * This makes onNameSet fire at most once per validated name, even though reportName runs from
     * onPause, back navigation and continue.
     */
    private var successReported = false

    /**
     * Reads the state again from the arguments on every call. It returns null when no state was
     * passed.
     */
    private fun getSuccessState(): ClaimingState.Success? {
        return arguments?.let {
            it.getParcelableFromBundle("state", ClaimingState.Success::class.java)
        }
    }

    /**
     * The name is reported before onNext or onNextWithProfiling, so the activity already has it
     * when it moves on.
     */
    private fun notifySuccess(profiling: Boolean) {
        reportName()
        if (profiling) {
            (activity as? OnClaimingSuccessListener)?.onNextWithProfiling()
        } else {
            (activity as? OnClaimingSuccessListener)?.onNext()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FormScreenBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.nestedScrollView.setTopPaddingInsetsListener()

        val view = binding.root
        view.setAppBarInsetsListenerFlagged(
            binding.appBarLayout,
            binding.constraintLayout
        )

        binding.appBarLayout.showBackButton()
        // The back button goes to onNavigateBack, which reports the name before leaving.
        binding.appBarLayout.setNavigationOnClickListener(this::onNavigateBack)

        binding.firstButton.visibility = View.GONE

        binding.secondButton.setOnClickListener(this::onContinueClicked)
        binding.thirdButton.setOnClickListener(this::onTemplatesClicked)

        binding.iconButton.setIcon(icon)
        binding.iconButton.setOnClickListener(this::onIconClicked)

        // codes 0, 1 and 6 validate the name, all others are left unhandled
        binding.inputLayout.setOnKeyListener { _, keyCode, _ ->
            if (keyCode != 0 && keyCode != 1 && keyCode != 6) {
                false
            } else {
                // The key is consumed even when validation fails. The keyboard is shown only when
                // validate returns null or an empty result.
                val error = binding.inputLayout.validate()
                if (error.isNullOrEmpty()) {
                    showInputKeyboard(binding.inputLayout)
                }
                true
            }
        }
        binding.inputLayout.setOnTextValidationChanged { text, errors ->
            if (errors.isNullOrEmpty()) {
                // A different valid name clears successReported, so the next reportName reports
                // it. For example, after "Lamp" has been reported, a valid "Desk" clears the flag
                // and the next onPause reports "Desk". Validating "Lamp" again leaves the flag
                // set.
                if (text != selectedName) {
                    successReported = false
                }
                selectedName = text
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.let {
            it.appBarLayout.setNavigationOnClickListener(null)
            it.thirdButton.setOnClickListener(null)
            it.secondButton.setOnClickListener(null)
            it.thirdButton.setOnClickListener(null)
            it.iconButton.setOnClickListener(null)
            it.inputLayout.setOnKeyListener(null)
            it.inputLayout.setOnTextValidationChanged(null)
        }

        binding = null
    }

    override fun onPause() {
        super.onPause()
        // The name is also reported when leaving through onPause. If continue or back already
        // reported the same name, successReported turns this call into a no-op.
        reportName()
    }

    private fun onNavigateBack(view: View) {
        activity?.let {
            reportName()

            val inputEditText = binding?.inputLayout?.editText
            DeviceUtils.hideKeyboard(it, inputEditText)

            // Pops this screen when the back stack has entries; otherwise it finishes the
            // activity.
            if (it.supportFragmentManager.backStackEntryCount > 0) it.supportFragmentManager.popBackStack() else it.finish()
        }
    }

    private fun onContinueClicked(view: View) {
        // A missing state or device counts as no profiling, so continue calls onNext.
        val profilingEnabled = getSuccessState()?.device?.profilingMetaFields ?: false

        notifySuccess(profilingEnabled)
    }

    private fun onTemplatesClicked(view: View) {
        showTemplates()
    }

    override fun createOrientationHelper(): LayoutMode {
        // The icon button's id is passed to the orientation helper together with the content
        // layout.
        return PercentWidthOrientation(
            requireBinding.constraintLayout, intArrayOf(requireBinding.iconButton.id)
        )
    }

    private fun onIconClicked(view: View) {
        showIconPicker()
    }

    override fun onIconSelected(symbol: String, label: String?) {
        // The parsed symbol drives the button, while the activity receives the text that
        // StringUtils.unescapeHexChar produces from the raw symbol.
        icon = IconSpec.parse(symbol)
        requireBinding.iconButton.setIcon(icon)

        val callbacks = activity

        if (callbacks is OnClaimingSuccessListener) {
            val iconText = StringUtils.unescapeHexChar(symbol)
            callbacks.onIconTextChanged(iconText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val state = getSuccessState()
        val device = state?.device
        if (device != null) {
            // onCreateView already drew the default icon, so the device's icon is parsed here and
            // set again.
            this.icon =
                IconSpec.parse(device.iconName)

            requireBinding.iconButton.setIcon(icon)

            bindDevice(device)
        }
    }

    private fun bindDevice(device: ConnectedDevice) {
        // image/thumbnail
        val image = device.image
        // With a non-empty image URL, Coil loads the image and shows the device's icon drawable as
        // its placeholder. Otherwise any pending Coil request on the view is disposed, so it
        // cannot replace the icon that is set directly.
        if (!image.isNullOrEmpty()) {
            requireBinding.imageView.load(device.image) {
                val context = requireBinding.root.context
                placeholder(
                    context.loadIconDrawable(
                        device.iconName, resources.getDimensionPixelSize(DimenIds.deviceIconSize)
                    )
                )
            }
        } else {
            requireBinding.imageView.also {
                it.dispose()

                it.setImageIconWithBounds(
                    device.iconName,
                    it.resources.getDimensionPixelSize(DimenIds.deviceIconSize)
                )
            }
        }

        // success text
        requireBinding.footerText.text = getString(ResourceIds.claimingSuccessFormat, device.name)

        // name
        if (requireBinding.inputLayout.getText() != device.name) {
            // Skips the setText call when the field already holds the device name.
            requireBinding.inputLayout.setText(device.name)
        }

        // For profiling devices, the extra text is shown and the continue button gets the
        // profiling label. The templates button appears only when the template list is non-empty;
        // for an empty list it is GONE.
        if (device.profilingMetaFields) {
            requireBinding.materialTextView.visibility = View.VISIBLE
            requireBinding.thirdButton.visibility =
                if (device.templates.isEmpty()) View.GONE else View.VISIBLE

            requireBinding.secondButton.setText(ResourceIds.actionContinueWithProfiling)
        } else {
            requireBinding.materialTextView.visibility = View.GONE
            requireBinding.thirdButton.visibility = View.GONE

            requireBinding.secondButton.setText(ResourceIds.actionContinue)
        }
    }

    private fun showIconPicker() {
        // Passes the current icon's code so the picker can mark it as selected.
        IconPickerDialogFragment.newInstanceWithReset(icon.code, placeholderIcon)
            .show(childFragmentManager, "IconPicker")
    }

    private fun showTemplates() {
        val success = getSuccessState()
        // Without a state, tapping templates does nothing.
        if (success != null) {
            MetaFieldTemplateDialog.FACTORY.newInstance(
                success.device.templates.toTypedArray()
            ).show(childFragmentManager, "templates")
        }
    }

    private fun reportName() {
        // Once a name has been reported, later calls do nothing until a different valid name is
        // entered. Until a valid name exists,
        // nothing is reported and a later call can still report.
        if (successReported) {
            return
        }

        val name = selectedName
        if (name != null) {
            successReported = true
            (activity as? OnClaimingSuccessListener)?.onNameSet(name)
        }
    }

    companion object {
        /**
         * The "state" key must match the one read by getSuccessState.
         */
        fun newInstance(state: ClaimingState.Success): ClaimingSuccessFragment {
            return ClaimingSuccessFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("state", state)
                }
            }
        }
    }
}

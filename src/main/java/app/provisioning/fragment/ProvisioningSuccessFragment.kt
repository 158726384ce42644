/*
 * Shows the screen after a device has been provisioned, where the user can rename it and pick an
 * icon. Those choices and the next navigation step are handed to the hosting activity through
 * OnProvisioningSuccessActionListener. State arrives as a parcelable argument set by create.
 * onCreateView wires the views and listeners, and onViewCreated reads the state and binds the
 * device. The name that passed validation is submitted at most once by submitName, which runs
 * before every navigation action and on each onPause. Which buttons show depends on the device's
 * profilingMetaFields flag and on addNewDeviceEnabled.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.iconpicker.IconPickerDialogFragment
import coil.dispose
import coil.load
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.closeActivity
import app.permission2.showInputKeyboard
import app.provisioning5.MetaFieldTemplateDialog
import app.res3.DimenIds
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import app.util2.StringUtils
import cc.zenbefen.provisioning.model.ConnectedDevice
import cc.zenbefen.provisioning.model.ProvisioningState
import cc.zenbefen.theme.material.loadIconDrawable
import cc.zenbefen.theme.material.setImageIconWithBounds
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import cc.zenbefen.theme.utils.ThemeIcons
import ui.binding2.FormScreenBinding

class ProvisioningSuccessFragment : ConfigurationAwareFragment(),
    IconPickerDialogFragment.OnIconSelectionListener {

    /**
     * Non-null only between onCreateView and onDestroyView. requireBinding uses !!, so it throws
     * outside that window.
     */
    private var binding: FormScreenBinding? = null
    private val requireBinding: FormScreenBinding
        get() = binding!!

    /**
     * The last input text that came with no validation message. It stays null until then, and
     * while it is null submitName sends nothing.
     */
    private var validatedName: String? = null
    /**
     * Copied from the state in onViewCreated. It decides firstButton visibility only when the
     * device needs no profiling.
     */
    private var addNewDeviceEnabled: Boolean = false
    /**
     * Ensures the name is delivered once per fragment instance, even though several buttons and
     * every onPause call submitName.
     */
    private var actionTriggered: Boolean = false
    private var icon: ThemeIcons.IconSpec = ThemeIcons.getDefaultIcon()
    /**
     * Passed to the icon picker as the target of its reset option.
     */
    private var defaultIcon: ThemeIcons.IconSpec = ThemeIcons.getDefaultIcon()

    /**
     * Read from the arguments on every access, not cached. It is null when the fragment was not
     * built through create.
     */
    private val provisioningState: ProvisioningState.Success.Provisioning?
        get() = arguments?.let {
            it.getParcelableFromBundle(ARG_STATE, ProvisioningState.Success.Provisioning::class.java)
        }

    private fun notifySuccessAction() {
        val activity = activity
        if (activity is OnProvisioningSuccessActionListener) {
            activity.onAddNewDeviceRequested()
        }
    }

    /**
     * true leads to onProfilingRequired and false to onSetupRecentRequested. Nothing happens if
     * the activity does not implement the listener.
     */
    private fun navigateAfterProfiling(result: Boolean) {
        if (result) {
            val activity = activity
            if (activity is OnProvisioningSuccessActionListener) {
                activity.onProfilingRequired()
            }
        } else {
            val activity = activity
            if (activity is OnProvisioningSuccessActionListener) {
                activity.onSetupRecentRequested()
            }
        }
    }

    /**
     * For the three listed key codes the event is consumed, and the keyboard is shown again when
     * validation yields null or empty text. Any other code returns false, so default handling
     * continues.
     */
    private fun onNameEditorKey(binding: FormScreenBinding, view: View, keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            0, 1, 6 -> {
                val text = binding.inputLayout.validate()
                if (text == null || text.isEmpty()) {
                    showInputKeyboard(binding.inputLayout)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Without an image URL, any pending Coil request is disposed so it cannot replace the bound
     * icon. With a URL, the image loads with the device icon as its placeholder.
     */
    private fun bindDevice(device: ConnectedDevice) {
        if (device.image.isNullOrEmpty()) {
            val imageView = requireBinding.imageView
            imageView.dispose()
            imageView.setImageIconWithBounds(
                device.iconName,
                imageView.resources.getDimensionPixelSize(DimenIds.deviceIconSize)
            )
        } else {
            val imageView = requireBinding.imageView
            imageView.load(device.image) {
                val context = requireBinding.root.context
                placeholder(
                    context.loadIconDrawable(
                        device.iconName,
                        this@ProvisioningSuccessFragment.resources.getDimensionPixelSize(DimenIds.deviceIconSize)
                    )
                )
            }
        }

        requireBinding.footerText.setText(getString(ResourceIds.deviceNameMessage, device.name))

        // The field is written only when its text differs from the device name.
        if (requireBinding.inputLayout.getText() != device.name) {
            requireBinding.inputLayout.setText(device.name)
        }

        // Example: if profiling is off and addNewDeviceEnabled is false, firstButton and
        // thirdButton are hidden and only secondButton shows, with the default label.
        if (device.profilingMetaFields) {
            requireBinding.materialTextView.visibility = View.VISIBLE
            requireBinding.firstButton.visibility = View.VISIBLE
            // The templates button shows only when the device has at least one template to offer.
            requireBinding.thirdButton.visibility = if (device.templates.isEmpty()) View.GONE else View.VISIBLE
            requireBinding.secondButton.setText(ResourceIds.profilingActionText)
        } else {
            requireBinding.materialTextView.visibility = View.GONE
            requireBinding.thirdButton.visibility = View.GONE
            requireBinding.firstButton.visibility = if (addNewDeviceEnabled) View.VISIBLE else View.GONE
            requireBinding.secondButton.setText(ResourceIds.defaultActionText)
        }
    }

    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(requireBinding.constraintLayout, intArrayOf(requireBinding.iconButton.id))
    }

    /**
     * Listeners are detached before the binding is dropped, so the views stop holding lambdas that
     * reference this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val binding = binding
        if (binding != null) {
            binding.appBarLayout.setNavigationOnClickListener(null)
            binding.firstButton.setOnClickListener(null)
            binding.secondButton.setOnClickListener(null)
            binding.thirdButton.setOnClickListener(null)
            binding.iconButton.setOnClickListener(null)
            binding.inputLayout.setOnKeyListener(null)
            binding.inputLayout.setOnTextValidationChanged(null)
        }
        this.binding = null
    }

    /**
     * The name is submitted first so the activity has the rename before onRetry runs or the
     * activity closes.
     */
    private fun onNavigateUpClicked(view: View) {
        submitName()

        val activity = activity
        if (activity is ProvisioningScreenListener) {
            activity.onRetry()
        } else {
            closeActivity()
        }
    }

    private fun onTemplatesClicked(view: View) {
        showTemplates()
    }

    private fun onSetupRecentClicked(view: View) {
        submitName()

        val state = provisioningState
        // A missing state counts as no profiling, which routes to onSetupRecentRequested.
        val needProfiling = state?.device?.profilingMetaFields ?: false
        navigateAfterProfiling(needProfiling)
    }

    private fun onIconClicked(view: View) {
        showIconPicker()
    }

    private fun onSuccessActionClicked(view: View) {
        submitName()
        notifySuccessAction()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormScreenBinding.inflate(inflater, container, false)

        val binding = binding!!

        val appBarLayout = binding.appBarLayout
        binding.nestedScrollView.setTopPaddingInsetsListener()
        binding.root.setAppBarInsetsListenerFlagged(
            appBarLayout,
            binding.constraintLayout
        )

        appBarLayout.showBackButton()
        appBarLayout.setNavigationOnClickListener { onNavigateUpClicked(it) }

        binding.firstButton.setOnClickListener { onSuccessActionClicked(it) }
        binding.secondButton.setOnClickListener { onSetupRecentClicked(it) }
        binding.thirdButton.setOnClickListener { onTemplatesClicked(it) }

        // Shows the default icon until onViewCreated replaces it with the device's icon.
        binding.iconButton.setIcon(icon)
        binding.iconButton.setOnClickListener { onIconClicked(it) }

        binding.inputLayout.setOnKeyListener { view, keyCode, event ->
            onNameEditorKey(
                binding,
                view,
                keyCode,
                event
            )
        }
        // Invalid text leaves validatedName at its previous valid value, so a later submit sends
        // the last valid name.
        binding.inputLayout.setOnTextValidationChanged { text, validationText ->
            if (validationText.isNullOrEmpty()) {
                validatedName = text
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val state = provisioningState
        if (state != null) {
            addNewDeviceEnabled = state.addNewDeviceEnabled
            // Overrides the default icon set in onCreateView with the one parsed from the device's
            // iconName.
            icon = ThemeIcons.IconSpec.parse(state.device.iconName)
            requireBinding.iconButton.setIcon(icon)
            bindDevice(state.device)
        }
    }

    private fun showIconPicker() {
        // The current icon code marks the selection, and defaultIcon is what a reset restores.
        val f = IconPickerDialogFragment.newInstanceWithReset(
            icon.code, defaultIcon
        )
        f.show(childFragmentManager, "IconPicker")
    }

    private fun showTemplates() {
        val state = provisioningState
        if (state != null) {
            val templates = MetaFieldTemplateDialog.FACTORY
                .newInstance(state.device.templates.toTypedArray())
            templates.show(childFragmentManager, "templates")
        }
    }

    /**
     * actionTriggered is set only once a validated name exists, so calls made before the first
     * valid input can still submit later. It is also set when the activity is not a listener, and
     * then the name is not delivered.
     */
    private fun submitName() {
        if (actionTriggered) {
            return
        }
        val name = validatedName
        if (name != null) {
            actionTriggered = true
            val a = activity
            if (a is OnProvisioningSuccessActionListener) {
                a.onNameSubmitted(name)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        submitName()
    }

    /**
     * The button gets the parsed IconSpec, while the activity receives the symbol after
     * StringUtils.unescapeHexChar.
     */
    override fun onIconSelected(symbol: String, name: String?) {
        icon = ThemeIcons.IconSpec.parse(symbol)
        requireBinding.iconButton.setIcon(icon)
        val a = activity
        if (a is OnProvisioningSuccessActionListener) {
            val iconName = StringUtils.unescapeHexChar(symbol)
            a.onIconTextChanged(iconName)
        }
    }

    interface OnProvisioningSuccessActionListener {
        fun onAddNewDeviceRequested()
        fun onProfilingRequired()
        fun onIconTextChanged(icon: String)
        fun onNameSubmitted(name: String)
        fun onSetupRecentRequested()
    }

    companion object {
        /**
         * Shared by create, which writes the state, and provisioningState, which reads it.
         */
        private const val ARG_STATE = "state"

        /**
         * Builds the fragment with its state stored in the arguments bundle, which lets
         * provisioningState recover it after the fragment is recreated.
         */
        fun create(state: ProvisioningState.Success.Provisioning): ProvisioningSuccessFragment {
            val fragment = ProvisioningSuccessFragment()
            val args = Bundle()
            args.putParcelable(ARG_STATE, state)
            fragment.arguments = args
            return fragment
        }
    }
}

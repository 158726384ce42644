/*
 * Lets the user claim a device by typing a code and submitting it to the activity-scoped
 * DeviceClaimViewModel. A validator rejects null or empty text before asking the view model, and
 * the submit button follows the validation result. Once the view is created, the view model also
 * supplies the input style and the caption text.
 */
package app.provisioning.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.validation.InputValidatorBase
import cc.zenbefen.provisioning.viewmodel.DeviceClaimViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBottomMargin
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation
import ui.binding2.ImageInputBinding

class DeviceClaimFragment : ConfigurationAwareFragment() {

    private var binding: ImageInputBinding? = null

    /**
     * Scoped to the activity, so fragments of the same activity share this instance.
     */
    private val viewModel: DeviceClaimViewModel by activityViewModels()

    private val inputValidator: InputValidatorBase by lazy {
        object : InputValidatorBase {
            override fun isValid(value: String?): Boolean {
                return !value.isNullOrEmpty() && viewModel.isValid(value)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ImageInputBinding.inflate(inflater, container, false)
        this.binding = binding

        val root = binding.root

        binding.scrollView.setKeyboardAwareBottomMargin()
        root.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)
        binding.appBar.setKeyboardAwareBackNavigation(this)


        // The button is enabled only while the reported validation error is null or empty.
        binding.textInput.setOnTextValidationChanged { _, error ->
            binding.button.isEnabled = error.isNullOrEmpty()
        }
        binding.textInput.setValidator(inputValidator)
        binding.button.setOnClickListener {
            viewModel.claimByText(binding.textInput.getText())
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        val validator = viewModel.getValidator()
        binding?.textInput?.let {
            validator.applyStyle(it)
        }
        binding?.caption?.text = validator.currentText
        // The caption is hidden when the validator's text is null or empty.
        binding?.caption?.isVisible = !validator.currentText.isNullOrEmpty()
    }

    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(binding!!.contentLayout)
    }

    /**
     * Listeners and the validator are cleared before the binding is dropped, so the views no
     * longer refer to this fragment or its lazy validator.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.textInput.setOnTextValidationChanged(null)
            it.textInput.setValidator(null)
            it.button.setOnClickListener(null)
        }
        binding = null
    }
}

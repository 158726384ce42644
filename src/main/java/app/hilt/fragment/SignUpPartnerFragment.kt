/*
 * Shows a TwoTextButtonBinding screen whose title, subtitle and button are filled by the
 * AppSettingsBinder from settings held in a SignUpViewModel shared with the hosting activity.
 * onCreateView inflates the layout, applies insets and makes the button report cancellation
 * through the activity's OrganizationCallbacks. onViewCreated requests an insets pass and observes
 * the settings. onDestroyView removes the click listener and drops the binding.
 */
package app.hilt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.databinding.TwoTextButtonBinding
import app.filter.AppSettingsBinder
import signup.OrganizationCallbacks
import cc.zenbefen.login.viewmodel.SignUpViewModel
import cc.zenbefen.theme.list.backRes
import cc.zenbefen.theme.material.applyInsets
import cc.zenbefen.theme.material.setStartIconRes

class SignUpPartnerFragment : HiltFragmentBase() {

    /**
     * Must be assigned before the first settings value arrives, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startSignUpScreen: AppSettingsBinder

    private val viewModel by activityViewModels<SignUpViewModel>()

    private var binding: TwoTextButtonBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = TwoTextButtonBinding.inflate(inflater, container, false).also { binding = it }
        b.root.applyInsets()
        b.button.setStartIconRes(backRes)
        b.button.setOnClickListener {
            // Clicks do nothing when the hosting activity does not implement OrganizationCallbacks.
            if (activity is OrganizationCallbacks) {
                (activity as OrganizationCallbacks).onOrganizationCancelled()
            }
        }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.run {
            button.setOnClickListener(null)
        }

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.appSettings.observe(viewLifecycleOwner) {
            binding?.run {
                startSignUpScreen.updateViews(titleText, subtitleText, button, it)
            }
        }
    }
}

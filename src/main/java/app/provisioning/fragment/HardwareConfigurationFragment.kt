/*
 * Hosts a three-step hardware configuration screen whose animation and step texts come from
 * screenData, while the current step number comes from the fragment arguments. newInstance stores
 * the step. onCreateView inflates the layout, loads the screen's animation and wires the back and
 * next actions to the activity. onViewCreated then fills the three step texts and draws the
 * indicator for the stored step. The binding exists only between onCreateView and onDestroyView,
 * and onResume and onPause resume and pause the animation together with the fragment.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import cc.zenbefen.provisioning.model.HardwareConfigurationProvisioningScreen
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.CardsLoadingBinding

class HardwareConfigurationFragment
    : HardwareConfigurationFragmentBase() {
    // Must be assigned before onCreateView runs, because both onCreateView and onViewCreated read
    // it and reading an unset lateinit property throws.
    lateinit var screenData: HardwareConfigurationProvisioningScreen
    private var _binding: CardsLoadingBinding? = null

    // Throws when read outside the view's lifetime, so createOrientationHelper and
    // updateStepIndicator may only run while the view exists.
    private val binding: CardsLoadingBinding
        get() = _binding!!

    companion object {
        private const val ARG_STATE = "state"

        /**
         * Keeping the step in the arguments bundle lets it survive the fragment being recreated by
         * the system.
         */
        fun newInstance(state: Int): HardwareConfigurationFragment =
            HardwareConfigurationFragment().apply {
                arguments = bundleOf(ARG_STATE to state)
            }
    }

    override fun createOrientationHelper() : LayoutMode =
        PercentWidthOrientation(binding.contentLayout)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CardsLoadingBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appBar, contentLayout)
        }

        _binding?.run {
            appBar.run {
                hideBackButton()
                setNavigationOnClickListener { onBackClicked() }
            }

            lottieView.run {
                setAnimation(screenData.animationId)
                // When screenData has no animation helper, this step is skipped and the animation
                // is only set.
                screenData.animationHelper?.onCompositionLoaded(this)
            }
            button.setOnClickListener { onNextClicked() }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding?.run {
            appBar.setNavigationOnClickListener(null)
            button.setOnClickListener(null)
        }

        // Clearing the reference after the listeners are removed lets the destroyed views be
        // released while the fragment instance lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // A missing arguments bundle and a missing key both end up as step 0.
        val step = arguments?.getInt(ARG_STATE, 0)
        updateStepIndicator(step ?: 0)

        _binding?.run {
            firstText.setText(screenData.step1TextResId)
            secondText.setText(screenData.step2TextResId)
            thirdText.setText(screenData.step3TextResId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Does nothing while no view exists, since the binding is null then.
        _binding?.lottieView?.resumeAnimation()
    }

    override fun onPause() {
        super.onPause()
        _binding?.lottieView?.pauseAnimation()
    }

    private fun onBackClicked() {
        (activity as? ProvisioningScreenListener)?.onRetry()
    }

    private fun onNextClicked() {
        (activity as? ProvisioningScreenListener)?.onRetry()
    }

    // Shows progress on the current step and marks the steps before it as done
    fun updateStepIndicator(step: Int) {
        // Only 0, 1 and 2 are handled, and any other value leaves the indicator as it is. For step
        // 1, the first image is shown and selected with its progress hidden, the second image is
        // hidden and its progress shown, and the third image is deselected with its progress
        // hidden.
        when (step) {
            0 -> {
                binding.firstImage.isInvisible = true
                binding.firstProgress.isVisible = true
                binding.secondImage.isSelected = false
                binding.secondImage.setZenbefenColor(0)
                binding.secondImage.isVisible = true
                binding.secondProgress.isInvisible = true
                binding.thirdImage.isSelected = false
                binding.thirdImage.setZenbefenColor(0)
                binding.thirdProgress.isInvisible = true
            }

            1 -> {
                binding.firstImage.isSelected = true
                binding.firstImage.setZenbefenColor(5)
                binding.firstImage.isVisible = true
                binding.firstProgress.isInvisible = true
                binding.secondImage.isInvisible = true
                binding.secondProgress.isVisible = true
                binding.thirdImage.isSelected = false
                binding.thirdImage.setZenbefenColor(0)
                binding.thirdProgress.isInvisible = true
            }

            2 -> {
                binding.firstImage.isSelected = true
                binding.firstImage.setZenbefenColor(5)
                binding.firstImage.isVisible = true
                binding.firstProgress.isInvisible = true
                binding.secondImage.isSelected = true
                binding.secondImage.setZenbefenColor(5)
                binding.secondImage.isVisible = true
                binding.secondProgress.isInvisible = true
                binding.thirdImage.isInvisible = true
                binding.thirdProgress.isVisible = true
            }
        }
    }
}

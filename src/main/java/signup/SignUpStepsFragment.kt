/*
 * Walks the user through the state's meta fields one at a time, showing each one as a child
 * fragment and tracking the position in currentStep. The action button validates the current
 * child, then shows the next field or, on the last one, calls onOrganizationLoaded on the
 * activity. System back steps one field back through BackPressCallback, while the toolbar back
 * leaves the whole flow. currentStep is saved in onSaveInstanceState so that a recreated view
 * resumes at the same field and keeps the restored child instead of replacing it.
 */
package signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import app.auth.InviteParams
import app.auth.SignUpState
import app.databinding.ProgressContainerBinding
import app.fragment.factory.AppMetaFieldFragmentFactory
import app.forms.AbstractAppMetaFieldFragment
import app.permission2.attachLayoutListener
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardInsetsAnimationCallback
import javax.inject.Inject

class SignUpStepsFragment : BaseHiltFragment() {

    companion object Factory {

        fun newInstance(state: SignUpState.SignUpMetaFieldsSetUp): SignUpStepsFragment {
            val fragment = SignUpStepsFragment()
            val args = Bundle()
            args.putParcelable("state", state)
            fragment.arguments = args
            return fragment
        }

        /**
         * Each index gets one tag, so goToNextStep can find the child for currentStep; for
         * example, step 2 is tagged meta_2.
         */
        private fun fragmentTag(index: Int): String = "meta_$index"
    }

    @Inject
    lateinit var metaFieldFragmentFactory: AppMetaFieldFragmentFactory

    private var binding: ProgressContainerBinding? = null

    /**
     * Zero-based index into metaFields; progressLayout shows it plus one.
     */
    private var currentStep: Int = 0

    /**
     * Starts disabled and is enabled only past the first step, so on step 0 back presses fall
     * through to default handling.
     */
    private val backPressCallback: BackPressCallback by lazy {
        BackPressCallback()
    }

    private val requiredBinding: ProgressContainerBinding
        get() = binding!!

    private val stateArgument: SignUpState.SignUpMetaFieldsSetUp?
        get() = arguments?.getParcelableFromBundle(
            "state",
            SignUpState.SignUpMetaFieldsSetUp::class.java
        )

    private fun onBackButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Leaves the flow whatever currentStep is, unlike system back.
        parentFragmentManager.popBackStack()
    }

    private fun onNextButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        goToNextStep()
    }

    private fun goToNextStep() {
        // If no child is found, for example because the start index was out of range, validation
        // is skipped. A child whose validate returns false keeps the user on this step.
        val step: AbstractAppMetaFieldFragment? =
            childFragmentManager.findFragmentByTag(fragmentTag(currentStep)) as? AbstractAppMetaFieldFragment

        if (step != null) {
            if (!step.validate()) {
                return
            }
        }

        // With three fields, step 1 advances to 2. At step 2 the test 3 < 3 fails and the activity
        // is notified. With no state the size is 0, so the flow finishes at once.
        if (currentStep + 1 < (stateArgument?.metaFields?.size ?: 0)) {
            currentStep += 1
            showStep(currentStep)
        } else {
            val activity: Any? = getActivity()
            if (activity is OrganizationCallbacks) {
                activity.onOrganizationLoaded()
            }
        }
    }

    private fun showStep(step: Int) {

        requiredBinding.progressLayout.setStep(step + 1)

        stateArgument?.let { state ->
            state.metaFields?.getOrNull(step)?.let { metaField ->
                val transaction = childFragmentManager.beginTransaction()
                val fragmentTag = fragmentTag(step)
                // No addToBackStack: earlier steps are not on the child back stack, so stepping
                // back relies on BackPressCallback calling showStep again.
                transaction.replace(
                    requiredBinding.fragmentContainer.getId(),
                    metaFieldFragmentFactory.createAppMetaFieldFragment(metaField, true),
                    fragmentTag
                )
                transaction.commit()
            }
        }

        backPressCallback.isEnabled = step > 0

        // The finish label appears only on the last index, for example step 2 of three fields.
        // With no fields the test is false and the label is next.
        val resId: Int =
            if (stateArgument?.metaFields?.let { step == it.size - 1 } == true)
                ResourceIds.buttonFinish
            else
                ResourceIds.buttonNext

        requiredBinding.actionButton.setText(resId)

        val activity: Any? = getActivity()
        if (activity is OrganizationCallbacks) {
            // Runs on every step change, forward or back.
            activity.onOrganizationRemoved(step)
        }
    }

    /**
     * Replaces the arguments and resizes the progress bar, but leaves currentStep and the shown
     * child unchanged. It reads requiredBinding, so the view must exist when it is called.
     */
    fun setState(state: SignUpState.SignUpMetaFieldsSetUp) {
        val arg = Bundle()
        arg.putParcelable("state", state)
        arguments = arg

        val stepCount: Int = state.metaFields.size
        requiredBinding.progressLayout.setStepsCount(stepCount)
        // 8 is View.GONE and 0 is View.VISIBLE, so one step or none hides the progress bar.
        requiredBinding.progressLayout.setVisibility(if (stepCount < 2) 8 else 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: ProgressContainerBinding = ProgressContainerBinding.inflate(inflater, container, false).also { this.binding = it }
        val bindingRootViewCast: CoordinatorLayout = binding.root
        val appBarLayout: CollapsingSimpleAppBarLayout = binding.appBar
        bindingRootViewCast.setAppBarInsetsListenerFlagged(
            appBarLayout,
            binding.contentFrame
        )
        binding.root.attachLayoutListener(
            binding.scrollView
        )
        binding.scrollView.setKeyboardInsetsAnimationCallback(ScrollMarginListener(binding))
        appBarLayout.showBackButton()
        appBarLayout.setNavigationOnClickListener { view ->
            onBackButtonClick(view)
        }
        binding.actionButton.setOnClickListener { view ->
            onNextButtonClick(view)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let { binding ->
            binding.appBar.setNavigationOnClickListener(null)
            binding.actionButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current_step", currentStep)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        val state = stateArgument

        val titleRes: Int =
            if (state?.credentials is InviteParams.MetaInvite.MetaPartnerInvite)
                ResourceIds.titlePartnerInvite
            else
                ResourceIds.titleSignUp

        requiredBinding.appBar.setTitle(titleRes)

        // Children are restored on recreation, so an empty list means a first start: begin at
        // metaFieldIndex and show that field. Otherwise keep the restored child and only rebuild
        // the progress, back and button state.
        if (childFragmentManager.fragments.isEmpty()) {
            val index: Int = state?.metaFieldIndex ?: 0
            currentStep = index
            requiredBinding.progressLayout.setStep(index + 1)

            val stepCount = state?.metaFields?.size ?: 0
            requiredBinding.progressLayout.setStepsCount(stepCount)
            requiredBinding.progressLayout.setVisibility(if (stepCount < 2) 8 else 0)

            if (index in 0 until stepCount) {
                showStep(index)
            }
        } else {
            savedInstanceState?.let { currentStep = it.getInt("current_step", currentStep) }
            requiredBinding.progressLayout.setStep(currentStep + 1)

            val stepCount = state?.metaFields?.size ?: 0
            requiredBinding.progressLayout.setStepsCount(stepCount)
            requiredBinding.progressLayout.setVisibility(if (stepCount < 2) 8 else 0)

            backPressCallback.isEnabled = currentStep > 0
            // With three fields and currentStep 2, the button reads finish and the progress shows
            // step 3 of 3.
            requiredBinding.actionButton.setText(
                if (currentStep == stepCount - 1) ResourceIds.buttonFinish else ResourceIds.buttonNext
            )
        }

        // Tied to viewLifecycleOwner, so the callback is removed with each view and added again
        // for the next one. The same lazy instance is reused each time.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
    }

    private inner class BackPressCallback : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // At step 0 this leaves the flow like the toolbar back; otherwise it moves back one
            // field and shows it again.
            if (currentStep <= 0) {
                parentFragmentManager.popBackStack()
            } else {
                currentStep -= 1
                showStep(currentStep)
            }
        }
    }

    private class ScrollMarginListener(
        private val binding: ProgressContainerBinding
    ) : Function1<Int, Unit> {
        override fun invoke(imeHeight: Int) {
            updateBottomMargin(imeHeight)
        }

        private fun updateBottomMargin(imeHeight: Int) {
            val contentHeight = binding.contentFrame.height
            val scrollView = binding.scrollView

            val layoutParams = scrollView.layoutParams as ViewGroup.MarginLayoutParams
            // A 900 px keyboard over a 600 px frame gives a margin of 300. A keyboard no taller
            // than the frame gives 0.
            val newBottomMargin = (imeHeight - contentHeight).coerceAtLeast(0)
            layoutParams.bottomMargin = newBottomMargin
            // Assigning layoutParams again makes the view lay out with the new margin.
            scrollView.layoutParams = layoutParams
        }
    }
}

/*
 * Runs a step-by-step wizard that shows one MetaField form at a time, driven by the
 * activity-scoped DeviceProfilingViewModel state. Each ProfilingState.Wizard emission updates the
 * step progress and builds a form for currentIndex through DeviceMetaFieldFragmentFactory. That
 * form replaces the child container under the tag "meta_<index>". The submit button finds the form
 * by the same tag, validates it and passes the field to onMetaFieldEdited. System back calls
 * goBack only while the state enables it, and the navigation icon closes the activity.
 */
package app.provisioning5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.contactfield.MetaFieldFragment
import app.device.DeviceMetaFieldFragmentFactory
import app.permission2.attachLayoutListener
import app.permission2.closeActivity
import cc.zenbefen.provisioning.model.ProfilingState
import cc.zenbefen.provisioning.viewmodel.DeviceProfilingViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeBottomMargin
import app.provisioning.ViewIdResources
import javax.inject.Inject
import ui.binding2.FragmentProgressAppBarBinding

/**
 * Device Profiling Wizard Fragment.
 *
 * Hosts a multi-step wizard for editing device metadata fields, one field per step.
 */
class ProfilingWizardFragment : ProfilingBaseFragment() {

    // --- Injected dependencies ---
    @Inject
    lateinit var metaFieldFragmentFactory: DeviceMetaFieldFragmentFactory

    // --- ViewBinding ---
    private var binding: FragmentProgressAppBarBinding? = null

    // --- ViewModel ---
    private val viewModel: DeviceProfilingViewModel by activityViewModels()

    // --- Listeners / callbacks ---
    private val layoutChangeListener by lazy {
        // Copies the container's laid-out height into contentLayout's bottom padding and keeps its
        // other padding. For example, a layout from top 120 to bottom 520 gives a bottom padding
        // of 400.
        View.OnLayoutChangeListener { view, _, top, _, bottom, _, _, _, _ ->
            binding?.contentLayout?.setPadding(
                binding?.contentLayout?.paddingLeft ?: 0,
                binding?.contentLayout?.paddingTop ?: 0,
                binding?.contentLayout?.paddingRight ?: 0,
                bottom - top
            )
        }
    }

    /**
     * The callback is lazy, so one instance outlives view recreation. It is created disabled, so
     * back presses go to other handlers until a Wizard state enables it.
     */
    private val backCallback by lazy {
        WizardBackCallback(this)
    }

    // --- Lifecycle ---

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentProgressAppBarBinding.inflate(inflater, container, false)
        this.binding = binding

        val root = binding.root
        val scrollView = binding.layoutScroll
        root.attachLayoutListener(scrollView)

        root.setAppBarInsetsListenerFlagged(binding.appbar, binding.container)
        binding.layoutScroll.setImeBottomMargin()
        binding.appbar.apply {
            showBackButton()
            setNavigationOnClickListener(::onNavigationClicked)
        }
        // This is the same instance that onDestroyView removes, which is why the listener is held
        // in a property.
        binding.container.addOnLayoutChangeListener(layoutChangeListener)
        binding.button.setOnClickListener(::onSubmitClicked)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appbar.setNavigationOnClickListener(null)
            button.setOnClickListener(null)
            container.removeOnLayoutChangeListener(layoutChangeListener)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests a new insets dispatch so the insets listener set in onCreateView is applied to
        // the newly attached view.
        ViewCompat.requestApplyInsets(view)

        viewModel.getState()
            .observe(viewLifecycleOwner) { state ->
                if (state is ProfilingState.Wizard) {
                    // Update progress indicator from ViewModel state
                    binding?.progressAppBar?.let {
                        // currentIndex is zero-based, so index 0 of 3 fields shows step 1 of 3.
                        // With a single field the bar is hidden.
                        it.setStepProgress(state.currentIndex + 1, state.metaFields.size)
                        it.visibility =
                            if (state.metaFields.size >= 2) View.VISIBLE else View.GONE
                    }

                    // Render the current MetaField fragment for state.currentIndex:
                    // a fresh MetaField fragment is instantiated and the container is replaced.
                    val metaField = state.currentMetaField
                    // For example, currentIndex 2 gives "meta_2", the tag onSubmitClicked uses to
                    // find the visible form.
                    val tag = FragmentTags.buildTag(state.currentIndex)
                    val metaFieldFragment = metaFieldFragmentFactory
                        .createDeviceMetaFieldFragment(metaField, true, 0)
                    // If the factory returns null, the previous form stays under its old index
                    // tag, so submit finds nothing for the new index and does nothing.
                    if (metaFieldFragment != null) {
                        childFragmentManager.commit {
                            replace(ViewIdResources.progressFragmentContainer, metaFieldFragment, tag)
                        }
                    }

                    // Back handling is enabled only when the state allows it.
                    backCallback.isEnabled = state.isBackEnabled()
                } else {
                    // Any non-wizard state disables the callback, so back presses pass to the
                    // other handlers.
                    backCallback.isEnabled = false
                }
            }

        // Register the back-press callback.
        // isEnabled is updated by the ViewModel state observer above.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    // --- Event handlers ---

    private fun onNavigationClicked(view: View) {
        closeActivity()
    }

    private fun onSubmitClicked(view: View) {
        // Submitting is ignored unless the current state is a Wizard state.
        val state = viewModel.getState().value as? ProfilingState.Wizard ?: return
        val metaField =
            childFragmentManager.findFragmentByTag(FragmentTags.buildTag(state.currentIndex))

        if (metaField !is MetaFieldFragment) return

        // An invalid value blocks advancing unless the field is optional.
        if (!metaField.validate()) {
            val field = metaField.metaField
            // A missing field counts as mandatory. An invalid optional field still reaches
            // onMetaFieldEdited, while an invalid mandatory one stops here.
            if (field == null || field.isMandatory) {
                return
            }
        }

        // Persist the edited MetaField value into the wizard state
        metaField.metaField?.let { viewModel.onMetaFieldEdited(it) }
    }

    // --- Inner helpers ---

    /**
     * Back-press callback that moves the wizard one step back while enabled.
     */
    private class WizardBackCallback(
        private val fragment: ProfilingWizardFragment
    ) : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Only the ViewModel is told to go back; any step change on screen comes from the
            // state observer in onViewCreated.
            fragment.viewModel.goBack()
        }
    }

    companion object FragmentTags {
        /**
         * Produces "meta_0", "meta_1" and so on, so each step's form has a distinct tag.
         */
        private fun buildTag(step: Int) = "meta_${step}"
    }
}

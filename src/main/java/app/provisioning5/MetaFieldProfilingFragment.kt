/*
 * Edits a single MetaField in the device profiling flow. newInstance packs the field and device id
 * into arguments, and onViewCreated reads the field back. DeviceMetaFieldFragmentFactory then
 * builds a form, which is placed in the child container under the tag "metaFieldFr". The app bar
 * action finds that child by the same tag and validates it. It reports the field with deviceId to
 * a listener and navigates back. Meanwhile the MetaFieldEditListener callbacks pass each change or
 * error message to the activity-scoped DeviceProfilingViewModel.
 */
package app.provisioning5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.contactfield.MetaFieldFragment
import app.contactfield.TextMetaFieldFragment2
import app.device.DeviceMetaFieldFragmentFactory
import app.permission2.attachLayoutListener
import app.permission2.navigateBack
import app.permission2.navigateBackWithInput
import app.permission2.setNavigateBackOnClick
import app.util2.getParcelableFromBundle
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.provisioning.viewmodel.DeviceProfilingViewModel
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeBottomMargin
import com.zenbefen.android.R
import javax.inject.Inject
import ui.binding2.FragmentAppBarBinding

/**
 * Single MetaField editor fragment for the device profiling flow.
 *
 * The editor form is created by [DeviceMetaFieldFragmentFactory] and hosted as a child
 * fragment; the app bar action validates it and reports the field to the host.
 */
class MetaFieldProfilingFragment : ProfilingFormBaseFragment(),
    MetaFieldFragment.MetaFieldEditListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so showMetaField reaches the app bar
     * through ?. and skips the title when no view exists.
     */
    private var binding: FragmentAppBarBinding? = null

    // --- Injected dependencies ---
    @Inject
    lateinit var metaFieldFragmentFactory: DeviceMetaFieldFragmentFactory

    // --- ViewModel ---
    private val viewModel: DeviceProfilingViewModel by activityViewModels()

    // --- Arguments ---
    private val deviceId: Int
        get() = arguments?.getInt("deviceId") ?: 0

    private val metaFieldId: Int
        get() = arguments?.getInt("metaFieldId") ?: 0

    // --- Lifecycle ---

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentAppBarBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.root.consumeTouchEvents()

        binding.root.attachLayoutListener(binding.layoutScroll)
        binding.root.setAppBarInsetsListenerFlagged(
            binding.appbar,
            binding.fragmentContainer
        )

        binding.layoutScroll.setImeBottomMargin()

        binding.appbar.apply {
            setNavigateBackOnClick(this@MetaFieldProfilingFragment)
            addPrimaryTextAction(R.id.action_notification_settings, R.string.action_next, R.string.icon_close)
            onActionClick = { onActionClicked() }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the click lambdas and the insets listener stops the app bar and scroll view
        // from keeping references to this fragment after its view is gone. The binding is cleared
        // last.
        binding?.apply {
            appbar.setNavigationOnClickListener(null)
            appbar.onActionClick = null
            layoutScroll.clearInsetsListener()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The form is added only once; after recreation the child fragment is restored.
        if (childFragmentManager.fragments.isEmpty()) {
            val metaField =
                arguments?.getParcelableFromBundle("metaField", MetaField::class.java)
            if (metaField != null) {
                showMetaField(metaField)
            }
        }
    }

    // --- Form rendering ---

    private fun showMetaField(mf: MetaField) {
        binding?.appbar?.title = mf.name

        // If the factory returns null, only the title is set and no form is added. onActionClicked
        // then finds no MetaFieldFragment, so the action does nothing.
        val fragment = metaFieldFragmentFactory
            .createDeviceMetaFieldFragment(mf, false, deviceId)
        if (fragment != null) {
            childFragmentManager.commit {
                // onActionClicked looks up this same tag, so the two must match. Using replace
                // keeps at most one form in the container.
                replace(R.id.fragment_container, fragment, "metaFieldFr")
            }
        }
    }

    private fun onActionClicked() {
        // Dispatch the field's current value to the listener chain
        val fr = childFragmentManager.findFragmentByTag("metaFieldFr")
        // A failed validation leaves the screen open, with no report and no navigation.
        if (fr is MetaFieldFragment && fr.validate()) {
            fr.metaField?.let {
                val host = fr.activity
                // The activity is checked first, and the child's parent fragment only when the
                // activity lacks the interface, so at most one listener receives the field.
                if (host is OnDeviceMetaFieldChangedListener) {
                    host.onDeviceMetaFieldChanged(it, deviceId)
                } else {
                    val parent = fr.parentFragment
                    if (parent is OnDeviceMetaFieldChangedListener) {
                        parent.onDeviceMetaFieldChanged(it, deviceId)
                    }
                }
            }
            // Navigation follows every passed validation, even when metaField was null and nothing
            // was reported. A TextMetaFieldFragment2 that returns a layout goes back with that
            // layout; every other form uses plain navigateBack.
            val layout = (fr as? TextMetaFieldFragment2)?.getLayout()
            if (layout == null) {
                fr.navigateBack()
            } else {
                fr.navigateBackWithInput(layout)
            }
        }
    }

    // --- MetaFieldEditListener callbacks ---

    override fun onMetaFieldChanged(metaField: MetaField) {
        // A null message is sent for a change, through the same ViewModel call that
        // onMetaFieldError uses with its text.
        viewModel.onValidationError(metaField, null)
    }

    override fun onMetaFieldError(metaField: MetaField, errorMessage: String) {
        viewModel.onValidationError(metaField, errorMessage)
    }

    // --- Inner helpers ---

    /**
     * This interface lets a host (Activity or parent Fragment) receive
     * the updated [MetaField] after this form is submitted.
     */
    interface OnDeviceMetaFieldChangedListener {
        /**
         * Called at most once per successful action, with the validated field and this fragment's
         * deviceId argument, which is 0 if absent.
         */
        fun onDeviceMetaFieldChanged(metaField: MetaField, deviceId: Int)
    }

    companion object MetaFieldBuilder {
        fun newInstance(metaField: MetaField, deviceId: Int): MetaFieldProfilingFragment {
            val fr = MetaFieldProfilingFragment()
            // These keys must match the deviceId and metaFieldId getters and the "metaField"
            // lookup in onViewCreated.
            fr.arguments = bundleOf(
                "metaFieldId" to metaField.id,
                "metaField" to metaField,
                "deviceId" to deviceId
            )
            return fr
        }
    }
}

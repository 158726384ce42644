/*
 * Hosts one device meta field editor as a child fragment under a collapsing app bar, and applies
 * its value when the bar's action is pressed. The editor comes from the injected factory, using
 * the MetaField and device id passed through newInstance. It is added once under the tag
 * "metaFieldFr", which applyMetaFieldChange later uses to find it. Applying validates the editor,
 * hands the resulting field to a listener and navigates back.
 */
package app.deviceinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.commit

import app.contactfield.MetaFieldFragment
import app.contactfield.TextMetaFieldFragment2
import app.device.DeviceMetaFieldFragmentFactory
import app.permission2.attachLayoutListener
import app.permission2.navigateBack
import app.permission2.navigateBackWithInput
import app.permission2.setNavigateBackOnClick
import app.res.ids3.ViewIds
import app.resources5.ResourceIds
import app.ui.binding.CollapsingScrollScreenBinding
import app.util2.getParcelableFromBundle

import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeBottomMargin

import javax.inject.Inject

class DeviceMetaFieldHostFragment : HiltFragment() {

    @Inject
    lateinit var metaFieldFragmentFactory: DeviceMetaFieldFragmentFactory

    private val metaFieldId: Int
        get() = arguments?.getInt("metaFieldId") ?: 0

    /**
     * Falls back to 0 when there are no arguments or the key is absent.
     */
    private val deviceId: Int
        get() = arguments?.getInt("deviceId") ?: 0

    private var binding: CollapsingScrollScreenBinding? = null

    private fun applyMetaFieldChange() {
        // Returns quietly when no child has this tag or the child is not a MetaFieldFragment, so
        // pressing apply before the editor is attached does nothing.
        val fragment = childFragmentManager.findFragmentByTag("metaFieldFr") ?: return

        if (fragment !is MetaFieldFragment) {
            return
        }
        // Failed validation leaves the screen open, with nothing reported and no navigation.
        if (fragment.validate()) {
            val metaField = fragment.metaField
            // A null metaField skips notification but still navigates back below.
            if (metaField != null) {
                // The child's activity is tried before the child's parent fragment; if neither
                // implements the listener, the change is dropped but navigation still happens.
                when {
                    fragment.activity is OnDeviceMetaFieldChangedListener -> {
                        (fragment.activity as OnDeviceMetaFieldChangedListener).onMetaFieldChanged(metaField, deviceId)
                    }

                    fragment.parentFragment is OnDeviceMetaFieldChangedListener -> {
                        (fragment.parentFragment as OnDeviceMetaFieldChangedListener).onMetaFieldChanged(metaField, deviceId)
                    }
                }
            }

            // A text editor that has a layout goes back through navigateBackWithInput with that
            // layout; every other case uses plain navigateBack.
            if (fragment is TextMetaFieldFragment2) {
                val layout = fragment.getLayout()
                if (layout == null) {
                    fragment.navigateBack()
                } else {
                    fragment.navigateBackWithInput(layout)
                }
            } else {
                fragment.navigateBack()
            }
        }
    }

    private fun showMetaFieldFragment(metaFieldFromArgs: MetaField) {
        // The title is set before the factory call, so it still shows if the factory returns null
        // and no editor is added.
        binding?.appBar?.title = metaFieldFromArgs.name

        val metaFieldFragment = metaFieldFragmentFactory.createDeviceMetaFieldFragment(
            metaFieldFromArgs,
            false,
            deviceId
        ) ?: return

        childFragmentManager.apply {
            commit {
                // Uses the same tag that applyMetaFieldChange looks up, so changing one without
                // the other breaks apply.
                replace(ViewIds.metaFieldContainer, metaFieldFragment, "metaFieldFr")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CollapsingScrollScreenBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.root.consumeTouchEvents()
        binding.root.attachLayoutListener(binding.scrollView)

        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.fragmentContainer)
        binding.scrollView.setImeBottomMargin()

        binding.appBar.setNavigateBackOnClick(this)
        binding.appBar.addPrimaryTextAction(ViewIds.actionApply, ResourceIds.actionTitle, contentDescResId = ResourceIds.actionDescription)
        binding.appBar.setOnActionClick { applyMetaFieldChange() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            appBar.setOnActionClick(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores the editor itself, so it is added
        // only when no child exists, which avoids a duplicate.
        if (childFragmentManager.fragments.isEmpty()) {
            val metaFieldFromArgs = arguments?.getParcelableFromBundle("metaField", MetaField::class.java)
            if (metaFieldFromArgs != null) {
                showMetaFieldFragment(metaFieldFromArgs)
            }
        }
    }

    interface OnDeviceMetaFieldChangedListener {
        fun onMetaFieldChanged(metaField: MetaField, deviceId: Int)
    }

    companion object {

        /**
         * Stores the whole field, its id and the device id in the arguments so they survive
         * fragment recreation.
         */
        fun newInstance(metaField: MetaField, deviceId: Int): DeviceMetaFieldHostFragment {
            return DeviceMetaFieldHostFragment().apply {
                arguments = bundleOf(
                    "metaFieldId" to metaField.id,
                    "metaField" to metaField,
                    "deviceId" to deviceId
                )
            }
        }
    }
}

/*
 * Shows a device-profiling review screen: a list with the device image, the device-name field,
 * every other meta field with its validation message, and a link to meta-field templates. The list
 * is rebuilt from each ProfilingState.Review emitted by the activity-scoped
 * DeviceProfilingViewModel. Buttons and dialogs report back to that view model to finish profiling
 * or apply a template, and row clicks go to the hosting activity. The view binding exists only
 * between onCreateView and onDestroyView, and every view access goes through it.
 */
package app.provisioning5

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.SimpleItemAnimator
import app.listitem.ListItem
import app.navigation.ConfigurationAwareFragment
import app.permission2.PaddingOrientation
import app.permission2.closeActivity
import app.provisioning.ViewIdResources
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldList
import cc.zenbefen.model.core.device.MetaFieldType
import cc.zenbefen.provisioning.model.MetaFieldValidation
import cc.zenbefen.provisioning.model.ProfilingState
import cc.zenbefen.provisioning.viewmodel.DeviceProfilingViewModel
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.list.getLeadingIcon
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.utils.ThemeIcons
import ui.binding2.RecyclerListBinding

/**
 * Implements the template-list and add-more-devices result interfaces, so picks from those dialogs
 * reach this fragment.
 */
class MetaFieldListReviewFragment : ConfigurationAwareFragment(), OnMetaFieldTemplateListListener,
    AddMoreDevicesFragment.AddMoreDevicesResultListener {

    /**
     * Scoped to the activity, so the profiling state is shared with anything else bound to the
     * same activity.
     */
    private val viewModel: DeviceProfilingViewModel by activityViewModels()

    /**
     * Expected on the hosting activity; the fallback click handler casts the activity to this and
     * does nothing if it does not implement it.
     */
    interface OnMetaFieldListReviewListener {
        /**
         * Callback to indicate that [MetaField] in [MetaFieldList] was selected.
         */
        fun onMetaFieldSelected(position: Int)
    }

    /**
     * Null outside the view lifecycle; code that may run then reads it with safe calls.
     */
    private var binding: RecyclerListBinding? = null

    // Keeps the list's bottom padding in line with the height of the button bar
    private val layoutChangeListener by lazy {
        // Sets the list's bottom padding to the button bar's new height plus the list's top
        // padding. For a bar from 1800 to 1960 with a top padding of 24, the bottom padding
        // becomes 184.
        View.OnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val recyclerView = binding?.recyclerView ?: return@OnLayoutChangeListener
            val heightBefore = bottom - top + binding!!.recyclerView.paddingTop
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                heightBefore
            )
        }
    }

    private fun onNavigationClick(view: View) {
        closeActivity()
    }

    /**
     * Wired to the secondary button, which is enabled only when every field validates.
     */
    private fun onCompleteSuccessClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.completeProfiling(ProfilingState.Complete.Success)
    }

    private fun onAddDeviceClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        // Shown as a child dialog; the answer comes back through onAddMoreDevicesResult.
        AddMoreDevicesFragment()
            .show(childFragmentManager, "addDevice")
    }

    @Suppress("KotlinConstantConditions")
    private fun bindReview(review: ProfilingState.Review) {
        // Starts from an empty array and appends one group of rows at a time, so the order is
        // image, device name, other fields, templates link.
        val items = arrayOf<ListItem>()
        // When the review has no image or icon name, the default icon's code fills only one of
        // them: imageUrl when its type is not 2, deviceIconName when it is.
        val withImage = items.plus(
            ListItem.ImageListItem(
                id = ViewIdResources.reviewImage,
                imageUrl = review.deviceImage
                    ?: ThemeIcons.getDefaultIcon().takeIf { it.type != 2 }?.code,
                deviceIconName = review.deviceIconName
                    ?: ThemeIcons.getDefaultIcon().takeIf { it.type == 2 }?.code,
            )
        )

        // indexOfFirst gives -1 when no field is a device name, and getOrNull(-1) then yields
        // null, so the else branch keeps only the image row.
        val deviceNameIndex = review.metaFields.indexOfFirst {
            it.type == MetaFieldType.DeviceName
        }
        val deviceName = review.metaFields.getOrNull(deviceNameIndex)

        val withDeviceName = if (deviceName != null) {
            // review.states must line up by index with review.metaFields.
            val validation = review.states[deviceNameIndex]
            withImage.plus(
                ListItem.FullBlockListItem(
                    id = -deviceName.id,
                    titleResId = ResourceIds.deviceNameTitle,
                    startIcon = review.deviceIconName
                        ?: ThemeIcons.getDefaultIcon().takeIf { it.type == 2 }?.code,
                    subtitle = deviceName.getAsText(true),
                    label = validation.getValidationMessage(requireContext()),
                    endIconResId = startIcon,
                )
            )
        } else {
            withImage
        }

        val withAllBlocks = withDeviceName.plus(
            review.metaFields.mapIndexedNotNull { index, it ->
                if (it != deviceName) {
                    val value = it.getAsText(true)
                    ListItem.FullBlockListItem(
                        id = -it.id,
                        startIcon = it.icon,
                        title = it.name,
                        emptyTitleResId = ResourceIds.metaFieldPlaceholder,
                        label = review.states[index].getValidationMessage(requireContext()),
                        endIconResId = getLeadingIcon(value),
                        subtitle = value
                    )
                } else {
                    null
                }
            }
        )

        val finalList = withAllBlocks.plus(
            ListItem.TextItem(
                id = ViewIdResources.templatesLink,
                isEnabled = !review.templates.isNullOrEmpty() && review.metaFields.size > 1,
                textResId = ResourceIds.templatesLinkText,
            )
        )

        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.updateItems(finalList)
    }

    override fun onMetaFieldsSelected(metaFields: MetaFieldList) {
        viewModel.profileMetaFields(metaFields)
    }

    /**
     * Reads binding with !!, so it must only be called while the view exists.
     */
    override fun createOrientationHelper() = PaddingOrientation(binding!!.recyclerView)

    override fun onAddMoreDevicesResult(withThisProfile: Boolean) {
        if (withThisProfile) {
            viewModel.completeProfiling(ProfilingState.Complete.AddNewDeviceWithThisProfile)
        } else {
            viewModel.completeProfiling(ProfilingState.Complete.AddNewDevice)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerListBinding.inflate(inflater, container, false).also {
            // Lets the root apply window insets to the app bar and the button bar.
            it.root.setAppBarInsetsListenerFlagged(it.appBar, it.buttonBar)

            it.appBar.showBackButton()
            it.appBar.setNavigationOnClickListener { view ->
                onNavigationClick(view)
            }

            it.recyclerView.run {
                adapter = ZenbefenListAdapter().apply {
                    setOnListItemClickListener(ViewIdResources.templatesLink) {
                        // Reads the current state at click time; the dialog opens only for a
                        // Review with non-null templates.
                        val state = viewModel.getState().value
                        when (state) {
                            is ProfilingState.Review -> {
                                state.templates?.let {
                                    MetaFieldTemplateDialog.newInstance(it)
                                        .show(childFragmentManager, "templates")
                                }
                            }

                            else -> {
                            }
                        }
                    }

                    // Forwards only negative values, negated, so a field row with id -7 reaches
                    // the activity as 7.
                    setOnListItemClickListenerFallback { index ->
                        if (index < 0) {
                            (activity as? OnMetaFieldListReviewListener)?.onMetaFieldSelected(-index)
                        }
                    }
                }

                addItemDecoration(SpacingItemDecoration())

                (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }

            it.buttonBar.addOnLayoutChangeListener(layoutChangeListener)
            it.secondaryButton.setOnClickListener { onCompleteSuccessClicked(it) }
            it.primaryButton.setOnClickListener { onAddDeviceClicked(it) }
        }

        // The non-null binding was assigned just above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the listeners that point back at this fragment before the binding is dropped.
        binding?.run {
            appBar.setNavigationOnClickListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            secondaryButton.setOnClickListener(null)
            buttonBar.removeOnLayoutChangeListener(layoutChangeListener)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for a fresh insets pass so the listener set in onCreateView receives insets for the
        // new view.
        ViewCompat.requestApplyInsets(view)

        // Tied to viewLifecycleOwner so updates stop once the view is destroyed; states other than
        // Review leave the screen unchanged.
        viewModel.getState().observe(viewLifecycleOwner) {
            when (it) {
                is ProfilingState.Review -> {
                    bindReview(it)

                    // all() is true for an empty list, so a review with no states enables the
                    // button.
                    binding?.secondaryButton?.isEnabled = it.states.all { status ->
                        status is MetaFieldValidation.Valid
                    }
                }

                else -> {

                }
            }
        }
    }

    companion object {

        /**
         * Turns a validation into the row label: Invalid.Text gives its message, Invalid.Resource
         * gives the string resolved through the context, and any other case gives null, so the row
         * has no label.
         */
        fun MetaFieldValidation.getValidationMessage(context: Context): String? {
            return when (this) {
                is MetaFieldValidation.Invalid.Text -> {
                    message
                }

                is MetaFieldValidation.Invalid.Resource -> {
                    context.getString(messageResId)
                }

                else -> {
                    null
                }
            }
        }
    }
}

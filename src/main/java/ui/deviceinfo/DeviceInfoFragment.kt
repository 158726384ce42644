/*
 * Shows one device's details as a refreshable list. The fragment inflates a swipe-refresh list
 * screen, sends row clicks to the hosting activity, and rebuilds every row each time the
 * activity-scoped device view model publishes new info. Pulling to refresh asks that view model to
 * reload, and the next published value stops the spinner in showDeviceInfo. Fixed rows use
 * constant view ids, while each meta field row uses its negated meta field id, which is how the
 * fallback click handler maps a tap back to a field. The binding exists only between onCreateView
 * and onDestroyView, and the listeners set on it are removed in onDestroyView.
 */
package ui.deviceinfo

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.binding.RefreshListScreenBinding
import app.device.model.DeviceInfo
import app.device.model.DeviceStatusInfo
import app.deviceinfo.LoadCallbacks
import app.listitem.ListItem.ImageWithTagsListItem
import app.listitem.ListItem.BlockStateListItem
import app.listitem.ListItem.FullBlockListItem
import app.permission2.getAppComponent
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.resources5.TextIds
import app.res.ids3.ViewIds
import cc.zenbefen.device.viewmodel.AutomationStatusListViewModel
import cc.zenbefen.device.viewmodel.DeviceInfoViewModel
import cc.zenbefen.model.additional.AppFeature
import cc.zenbefen.model.core.device.LifecycleStatus
import cc.zenbefen.model.core.device.metafields.ContactMetaField
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField
import cc.zenbefen.model.core.device.metafields.LocationMetaField
import cc.zenbefen.theme.list.getLeadingIcon
import cc.zenbefen.theme.list.startIcon
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import cc.zenbefen.theme.utils.ThemeIcons

class DeviceInfoFragment : Fragment() {

    /**
     * Non-null only while the view exists; it is cleared in onDestroyView so the fragment does not
     * keep the destroyed view hierarchy.
     */
    private var binding: RefreshListScreenBinding? = null

    /**
     * Scoped to the activity, so this fragment sees the same device and automation state as other
     * fragments of that activity.
     */
    private val deviceViewModel by activityViewModels<DeviceInfoViewModel>()
    private val automationViewModel by activityViewModels<AutomationStatusListViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated binding is stored in the field and also used through a local non-null val
        // for the rest of the setup.
        val binding = RefreshListScreenBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        val rootView = binding.root

        // Applies the top inset as padding to the list rather than to the root view.
        rootView.setTopPaddingInsetsListener(binding.list)

        // This only starts a reload; the spinner is stopped in showDeviceInfo when the observed
        // info next emits.
        binding.refreshLayout.setOnRefreshListener {
            deviceViewModel.refreshDevice()
        }

        binding.list.apply {

            // Lets the list's scroll position decide whether the pull-to-refresh gesture may
            // start; onDestroyView undoes this.
            addSwipeRefreshScrollListener(binding.refreshLayout)

            val adapter = ZenbefenListAdapter()
                .apply {
                    // Clicks reach the activity only if it implements LoadCallbacks; otherwise the
                    // safe cast makes them do nothing.
                    setOnListItemClickListener(ViewIds.DEVICE_INFO__AUTOMATIONS) {
                        (activity as? LoadCallbacks)?.onFinished()
                    }
                    setOnListItemClickListener(ViewIds.DEVICE_INFO__OWNER) {
                        (activity as? LoadCallbacks)?.onReady()
                    }
                    // Handles ids that have no dedicated listener. Non-negative ids belong to
                    // fixed rows and are ignored here.
                    setOnListItemClickListenerFallback { id ->
                        // Meta field rows use the negated meta field id as item id
                        if (id >= 0) {
                            return@setOnListItemClickListenerFallback
                        }

                        // For example, a row id of -7 maps back to meta field 7. The field is
                        // looked up in the current info, so a tap before any info has loaded does
                        // nothing.
                        val metaFieldId = -id
                        val device = deviceViewModel.getInfo().value
                        val metaField = device?.metaFields?.firstOrNull { it.id == metaFieldId }

                        // The activity is told only when the field is user-editable and the meta
                        // factory reports it visible, which is the same test that decides whether
                        // the row shows an end icon.
                        if (metaField != null && metaField.isEditableByUser) {
                            val isEditable = deviceViewModel.getMetaFactory().isMetaFieldVisible(metaField)
                            if (isEditable && (activity is LoadCallbacks)) {
                                (activity as LoadCallbacks).onProgress(metaFieldId)
                            }
                        }
                    }
                }
            this.adapter = adapter

            addItemDecoration(SpacingItemDecoration())
            // Turning off change animations stops rows from cross-fading when updateItems replaces
            // an item that has the same id.
            if (itemAnimator is SimpleItemAnimator) {
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are detached before the binding is dropped, so the adapter and refresh layout
        // keep no callbacks that reference this fragment.
        binding?.let { binding ->
            binding.refreshLayout.setOnRefreshListener(null)
            (binding.list.adapter as ZenbefenListAdapter?)?.clearListeners()
            binding.list.removeSwipeRefreshScrollListener(binding.refreshLayout)
        }
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests an inset pass so the listener installed in onCreateView receives the current
        // insets.
        ViewCompat.requestApplyInsets(view)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. The value is
        // asserted non-null, so a null emission would throw.
        deviceViewModel.getInfo().observe(viewLifecycleOwner) {
            showDeviceInfo(it!!)
        }
    }

    /**
     * Valid only while the binding exists; reading it after onDestroyView throws.
     */
    private val listAdapter: ZenbefenListAdapter
        get() {
            return binding!!.list.adapter as ZenbefenListAdapter
        }

    /**
     * Builds the full row list from one DeviceInfo and replaces the adapter's items in one call.
     * The order is the header with tags, then the name, status, firmware and automations rows,
     * then one row per meta field in list order, with the hardware version row last.
     */
    private fun showDeviceInfo(device: DeviceInfo) {
        binding?.refreshLayout?.isRefreshing = false

        // When set, an empty name row is drawn as an error, and empty meta field rows only when
        // the field is mandatory.
        val highlightRequired = getAppComponent().entityInfoSettings.highlightRequiredDeviceFields
        val items = listOf(
            ImageWithTagsListItem(
                ViewIds.DEVICE_INFO,
                imageUrl = device.productLogoUrl,
                iconName = device.deviceIconName ?: ThemeIcons.getDefaultIcon().code,
                tags = device.tags
                    ?.filter { !it.name.isNullOrEmpty() }
                    ?.map {
                        // Tags without a name are dropped. A color string that Color.parseColor
                        // rejects becomes null instead of failing the whole list; for example
                        // "#FF0000" parses, while an unparseable string leaves the tag without a
                        // color.
                        ImageWithTagsListItem.Tag2(
                            name = it.name,
                            color = it.color
                                ?.let { color ->
                                    try {
                                        Color.parseColor(color)
                                    } catch (ignored: Throwable) {
                                        null
                                    }
                                },
                        )
                    }
                    ?.toTypedArray()
            ),
            FullBlockListItem(
                ViewIds.DEVICE_INFO__OWNER,
                labelResId = ResourceIds.SHARED_WITH,
                title = device.name?.getAsText(true),
                endIconResId = if (device.name?.isEditableByUser == true) startIcon else -1,
                maxLines = 10,
                emptyTitleResId = ResourceIds.SHARED_WITH_EMPTY,
                forceErrorWhenEmpty = highlightRequired,
                startIcon = device.deviceIconName,
            ),
            BlockStateListItem(
                ViewIds.DEVICE_INFO__STATUS,
                title = formatStatus(requireContext(), device.status),
                subtitleResId = ResourceIds.STATUS_DESCRIPTION,
                state = device.status.lifecycleStatus?.name,
                stateColors = device.status.lifecycleStatus?.colorInt?.takeIf { it != 0 },
                labelResId = ResourceIds.STATUS,
            ),
            FullBlockListItem(
                ViewIds.DEVICE_INFO__FIRMWARE,
                labelResId = ResourceIds.FIRMWARE,
                title = device.firmwareInfo,
                subtitleResId = ResourceIds.FIRMWARE_DESCRIPTION,
                emptyTitleResId = ResourceIds.NOT_AVAILABLE
            ),
            FullBlockListItem(
                ViewIds.DEVICE_INFO__AUTOMATIONS,
                device.automationInfo.isAvailable &&
                    getAppComponent().isFeatureSupported(AppFeature.AUTOMATIONS) &&
                    automationViewModel.isSupported,
                labelResId = ResourceIds.AUTOMATIONS,
                subtitleResId = ResourceIds.AUTOMATIONS_DESCRIPTION,
                endIconResId = startIcon,
                title = if (device.automationInfo.hasAutomations) {
                    // The second constructor argument is true only when the device reports
                    // automations available, the app supports the feature and the automation view
                    // model reports support. With a count of 3, the plural resource picks the form
                    // for 3, fills it with 3, and the result is wrapped in the count format.
                    getString(
                        ResourceIds.AUTOMATIONS_COUNT_FORMAT,
                        resources.getQuantityString(
                            TextIds.PLURAL_NUMBER_OF_AUTOMATIONS,
                            device.automationInfo.count,
                            device.automationInfo.count
                        )
                    )
                } else {
                    getString(
                        ResourceIds.NO_AUTOMATIONS
                    )
                }
            ),
        ) + device.metaFields
            .orEmpty()
            .map { metaField ->
                val text = metaField.getAsText(true)
                val isError = highlightRequired && metaField.isMandatory
                // The negated id keeps meta field rows apart from the fixed rows, and the fallback
                // click handler relies on this sign. Contact fields that are not user-editable are
                // disabled, and a field that is not user-editable and has no text is hidden.
                FullBlockListItem(
                    id = -metaField.id,
                    label = metaField.name,
                    startIcon = metaField.icon,
                    title = text,
                    maxLines = 10,
                    endIconResId = if (metaField.isEditableByUser && deviceViewModel.getMetaFactory().isMetaFieldVisible(metaField)) {
                        // The end icon depends on the same editable-and-visible test as the click
                        // handler; otherwise -1 is passed, as for other rows without an icon.
                        getLeadingIcon(text)
                    } else {
                        -1
                    },
                    emptyTitleResId = when (metaField) {
                        is DeviceReferenceMetaField -> if (metaField.devices == null && metaField.selectedDeviceId > 0) {
                            // A reference with a positive selected id but no loaded devices is
                            // shown as not yet loaded rather than empty. For example,
                            // selectedDeviceId 12 with devices null gives REFERENCE_NOT_LOADED,
                            // while selectedDeviceId 0 gives EMPTY_VALUE.
                            ResourceIds.REFERENCE_NOT_LOADED
                        } else {
                            ResourceIds.EMPTY_VALUE
                        }

                        is LocationMetaField -> if (metaField.orgLocation == null && metaField.orgLocationId > 0) {
                            // The same rule applies to locations, using orgLocationId and
                            // orgLocation.
                            ResourceIds.REFERENCE_NOT_LOADED
                        } else {
                            ResourceIds.EMPTY_VALUE
                        }

                        else -> ResourceIds.EMPTY_VALUE
                    },
                    forceErrorWhenEmpty = isError,
                    isEnabled = !(metaField is ContactMetaField && !metaField.isEditableByUser),
                    isVisible = metaField.isEditableByUser || !text.isNullOrEmpty()
                )
            } + FullBlockListItem(
            ViewIds.DEVICE_INFO__SEPARATOR,
            labelResId = ResourceIds.HARDWARE_VERSION,
            subtitleResId = ResourceIds.HARDWARE_VERSION_DESCRIPTION,
            title = device.hardwareInfo?.version ?: getString(ResourceIds.NOT_AVAILABLE)
        )

        // The observer fires only while the view exists, so listAdapter can read the binding here.
        listAdapter.updateItems(items)
    }

    companion object {

        /**
         * Produces the status row title from the lifecycle status and its two timestamps.
         */
        private fun formatStatus(context: Context, status: DeviceStatusInfo): String {
            return buildLastSeenText(
                context = context,
                status = status.lifecycleStatus,
                connectTime = status.connectTime,
                lastUpdateTime = status.lastUpdateTime
            )
        }

        /**
         * Starts from the lifecycle status name, or an empty string if the status is null. Online
         * devices append the connect time and all others append the last update time, both
         * formatted as day and time. A null or non-positive time leaves only the name; for
         * example, an online status with connectTime 0 yields just the status name.
         */
        private fun buildLastSeenText(
            context: Context,
            status: LifecycleStatus?,
            connectTime: Long?,
            lastUpdateTime: Long?
        ): String {
            var result = status?.name.orEmpty()

            // A null status counts as not online, so only lastUpdateTime is considered for it.
            if (status?.isOnline == true) {
                if (connectTime != null && connectTime > 0) {
                    result = context.resources.getString(
                        ResourceIds.STATUS_WITH_TIME_FORMAT,
                        result,
                        DateTimeUtils.toSystemZonedDateTime(connectTime)
                            .let { RelativeDateFormatter.formatDayAndTime(context, it) }
                    )
                }
            } else {
                if (lastUpdateTime != null && lastUpdateTime > 0) {
                    result = context.resources.getString(
                        ResourceIds.STATUS_WITH_TIME_FORMAT,
                        result,
                        DateTimeUtils.toSystemZonedDateTime(lastUpdateTime)
                            .let { RelativeDateFormatter.formatDayAndTime(context, it) }
                    )
                }
            }
            return result
        }
    }
}

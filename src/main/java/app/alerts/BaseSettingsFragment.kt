/*
 * Base screen for the notification settings of one push mode, with a switch row and a row that
 * opens the mode's system channel settings. onCreateView builds the rows first and then calls
 * setupAdapter, so subclass overrides of buildItems and setupAdapter run before swipe support is
 * decided. The settings view model is shared across the activity, so its current value sets the
 * initial switch state and enabled rows. refreshItems lets subclasses rebuild the list later, and
 * onDestroyView clears the listeners, the touch helper and the binding so no view is held past the
 * view's lifetime.
 */
package app.alerts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.SimpleItemAnimator
import app.listitem.ListItem
import app.notify.NotificationChannelManager
import app.notify.NotificationChannels
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick
import app.res2.ResourceIds
import com.zenbefen.android.R
import app.touch.ItemTouchCallback
import app.ui.CollapsingListBinding
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.core.ProfileSettings
import cc.zenbefen.settings.viewmodel.SettingsViewModel
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import logging.LogUtils

/**
 * Base screen for the notification settings of one [PushMode]: a switch that enables the mode and
 * a row that opens the system settings of the mode's notification channel. Subclasses supply the
 * enabled flag ([isPushEnabled]), the switch handling ([applyCheckedState]) and may add items
 * ([buildItems]) or listeners ([setupAdapter]).
 */
abstract class BaseSettingsFragment(
    private val pushMode: PushMode,
    @param:StringRes private val titleRes: Int,
    @param:StringRes private val infoRes: Int = R.string.notification_settings_info,
) : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; while it is null, refreshItems does
     * nothing.
     */
    private var binding: CollapsingListBinding? = null
    /**
     * Present only when a subclass registered a dismiss listener, which turns on swipe to dismiss.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    private val helper: NotificationChannelManager by lazy {
        NotificationChannels.getNotificationSupport(requireContext())
    }
    /**
     * Scoped to the activity, so every settings screen in it reads the same settings state.
     */
    private val viewModel: SettingsViewModel by activityViewModels()

    /** Whether push notifications of this mode are enabled in [profileSettings]. */
    protected abstract fun isPushEnabled(profileSettings: ProfileSettings): Boolean

    /** Applies the switch state [checked] to this mode's settings and to the items of [adapter]. */
    protected abstract fun applyCheckedState(adapter: ZenbefenListAdapter, checked: Boolean)

    /**
     * Reads the current settings value and treats a missing value as disabled, so both rows start
     * off until the data arrives.
     */
    protected open fun buildItems(): Array<ListItem> {
        val isPushEnabled = settingsViewModel.getSettingsLiveData().value?.let { isPushEnabled(it) } ?: false
        return arrayOf(
            ListItem.SwitchListItem(
                id = ResourceIds.notificationSwitch,
                titleResId = titleRes,
                subtitleResId = infoRes,
                isChecked = isPushEnabled
            ),
            ListItem.TextItem(
                id = ResourceIds.channelSettings,
                isEnabled = isPushEnabled,
                textResId = R.string.notification_channel_settings,
                startIconResId = startIcon
            )
        )
    }

    /**
     * Overrides should call this first so the switch and channel row listeners are still
     * registered.
     */
    protected open fun setupAdapter(adapter: ZenbefenListAdapter) {
        // The subclass applies the new state to its own rows first, then the channel settings row
        // is updated to match the switch.
        adapter.setOnCheckedChangedListener(ResourceIds.notificationSwitch) { _, checked ->
            applyCheckedState(adapter, checked)
            adapter.setItemCheckedByValue(ResourceIds.channelSettings, checked)
        }
        // On error, the fallback opens the app details screen so the user still gets to
        // notification controls.
        adapter.setOnListItemClickListener(ResourceIds.channelSettings) {
            // Register the channel before opening its system settings
            syncPushMode()
            try {
                startActivity(NotificationChannels.channelSettingsIntent(requireContext(), NotificationChannels.getImportantChannelIdFor(pushMode)))
            } catch (e: ActivityNotFoundException) {
                LogUtils.logException("Settings", pushMode.name, e)
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
                )
            }
        }
    }

    /** Rebuilds the list items and posts them to the adapter. */
    protected fun refreshItems() {
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.updateItems(buildItems())
    }

    /** Registers this mode's notification channel. */
    private fun syncPushMode() {
        NotificationChannels.registerChannel(helper, requireContext(), pushMode)
    }

    protected val settingsViewModel: SettingsViewModel
        get() = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CollapsingListBinding.inflate(inflater, container, false)
            .also { this.binding = it }

        // Wiring for the list and insets happens on the root before the adapter is attached.
        binding.root.attachLayoutListener(binding.recyclerView)
        binding.root.setAppBarInsetsListenerFlagged(
            binding.appBarLayout, binding.recyclerView
        )
        binding.appBarLayout.setNavigateBackOnClick(this)
        binding.appBarLayout.setTitle(titleRes)

        // The items go in before setupAdapter runs, so listeners attach to an adapter that already
        // holds its rows.
        val adapter = ZenbefenListAdapter()
        adapter.updateItems(buildItems())
        setupAdapter(adapter)

        // Must come after setupAdapter, because that is where a subclass sets the dismiss listener
        // this check looks for.
        if (adapter.onItemDismissListener != null) {
            // Drag is off and swipe is on, so rows can only be dismissed, not reordered.
            itemTouchHelper = ItemTouchHelper(ItemTouchCallback(adapter, dragEnabled = false, swipeEnabled = true)).also {
                it.attachToRecyclerView(binding.recyclerView)
            }
        }

        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listeners stops the adapter's lambdas, which capture this fragment, from
        // outliving the destroyed view.
        binding?.let {
            it.appBarLayout.setNavigationOnClickListener(null)
            (it.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        // Detaching first removes the helper's touch listeners from the old RecyclerView before
        // the reference is dropped.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for the window insets again so the inset listener set in onCreateView gets an
        // initial pass for the new view.
        ViewCompat.requestApplyInsets(view)
    }
}

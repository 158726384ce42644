/*
 * Runs a settings screen that switches critical alarm notifications on or off, shows and opens the
 * battery-optimization exemption, and lets the user pick and preview an alarm sound. onCreateView
 * builds a ZenbefenListAdapter, fills it through populateItems and then wires its callbacks in
 * bindListeners. populateItems runs again whenever a launched system settings screen returns, so
 * the battery row shows the current state. Sound rows get their ids from helper, and the fallback
 * listener maps such an id back to an index into settings.sounds, so the two must stay aligned.
 * One MediaPlayer in mediaPlayer is stopped before each preview and on pause.
 */
package app.alerts

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.zenbefen.android.R.string
import alerts.FeatureFlags
import app.dialogs.MessageDialogFragment
import app.listitem.ListItem
import app.notify.NotificationChannels
import app.permission2.attachLayoutListener
import app.permission2.getAppComponent
import app.permission2.setNavigateBackOnClick
import app.prefs.AppPreferences
import app.res2.ResourceIds
import sounds.SoundConfig
import sounds.SoundItem
import app.ui.CollapsingListBinding
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.utils.StableIdList
import logging.LogUtils.logException

class AlertSettingsFragment : Fragment() {

    /**
     * Uses the app component's soundConfig when it implements FeatureFlags, else a default
     * SoundConfig. Being lazy, the component is only looked up on first use, after the fragment is
     * attached.
     */
    private val settingsLazy = lazy {
        val app = getAppComponent()
        if (app is FeatureFlags) {
            app.soundConfig
        } else {
            SoundConfig()
        }
    }

    /**
     * Supplies the row ids for the sound entries; it is resized in populateItems and cleared in
     * onDestroyView.
     */
    private val helperLazy = lazy { StableIdList() }

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started. The result content is ignored; any return only triggers a
     * refresh.
     */
    private val intents = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onActivityResultHandled(result)
    }

    // Returning from the system settings may change the battery optimization state
    private fun onActivityResultHandled(
        result: ActivityResult
    ) {
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)
            ?.also(::populateItems)
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: CollapsingListBinding? = null

    private fun bindListeners(adapter: ZenbefenListAdapter) {
        // Saves the choice, then either registers the channels or deletes the channel with id
        // "alarm" and stops any preview. It then passes isChecked to the sound header and every
        // sound row so they follow the switch.
        adapter.setOnCheckedChangedListener(ResourceIds.criticalNotifications) { id, isChecked ->
            AppPreferences.setAlarmNotification(isChecked)
            val manager = NotificationChannels.getNotificationSupport(
                requireContext()
            )
            if (isChecked) {
                NotificationChannels.registerUniversalChannels(manager, requireContext())
            } else {
                // A failed deletion is only logged, so the preference, the player and the rows are
                // still updated.
                runCatching {
                    manager.deleteNotificationChannel("alarm")
                }.onFailure {
                    logException("CriticalNotifications", "", it)
                }
                stopPlayer()
            }
            // An empty snapshot means no sound rows were built, so there is nothing to update.
            val helperIds = helper.copyIds()
            if (helperIds.isNotEmpty()) {
                adapter.setItemCheckedByValue(ResourceIds.soundHeader, isChecked)
                helperIds.forEach { entryId ->
                    adapter.setItemCheckedByValue(entryId, isChecked)
                }
            }
        }
        // Battery-optimization exemptions exist from API 23, matching the condition that adds this
        // row in populateItems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the app is already exempt, this opens the general exemption list so the user can
            // revoke it; otherwise it asks for this package directly. A launch that throws, for
            // example when no activity handles the intent, is logged and a dialog is shown.
            adapter.setOnListItemClickListener(ResourceIds.backgroundAlerts) { id ->
                val powerManager =
                    requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager?
                val error = if (powerManager != null &&
                    powerManager.isIgnoringBatteryOptimizations(requireContext().packageName)
                ) {
                    runCatching {
                        intents.launch(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                    }.exceptionOrNull()
                } else {
                    runCatching {
                        intents.launch(
                            Intent(
                                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                Uri.parse("package:" + requireContext().packageName)
                            )
                        )
                    }.exceptionOrNull()
                }
                if (error != null) {
                    logException("CriticalNotifications", "", error)
                    MessageDialogFragment.newInstance(
                        message = "Can't open settings.\nPlease change background restrictions settings for the app manually in system settings."
                    ).show(childFragmentManager, "alert")
                }
            }
        }
        // Handles ids without their own listener, reacting only to a negative id being checked, as
        // sound rows are. For example, if the id equals helper.getIdAt(2), indexOfId gives 2 and
        // settings.sounds[2] is saved and previewed; getOrNull skips an index that is -1 or out of
        // range.
        adapter.setOnCheckedChangedListenerFallback { id, isChecked ->
            if (id < 0 && isChecked) {
                val index = helper.indexOfId(id)
                settings.sounds.getOrNull(index)?.also {
                    AppPreferences.setAlarmSound(it.uri)
                    playPreview(it)
                }
            }
        }
    }

    /**
     * Builds the rows in order: the alerts switch, the battery row on API 23 and up, then a header
     * and one radio per sound if any sounds exist. updateItems replaces the whole list each time.
     */
    private fun populateItems(
        adapter: ZenbefenListAdapter
    ) {
        val alertsEnabled = AppPreferences.isAlarmNotificationEnabled()
        var items = arrayOf<ListItem>(
            ListItem.SwitchListItem(
                id = ResourceIds.criticalNotifications,
                titleResId = string.critical_notifications,
                subtitleResId = string.critical_notifications_description,
                isChecked = alertsEnabled
            )
        )
        // A missing PowerManager counts as not exempt. The row's switch is display-only
        // (isSwitchEnabled is false), and taps go to the click listener set in bindListeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager =
                requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager?
            val isIgnoringOptimizations = if (powerManager != null) {
                powerManager.isIgnoringBatteryOptimizations(requireContext().packageName)
            } else {
                false
            }
            items += ListItem.BlockSwitchListItem(
                id = ResourceIds.backgroundAlerts,
                labelResId = string.background_alerts,
                titleResId = if (isIgnoringOptimizations) {
                    string.background_alerts_allowed
                } else {
                    string.background_alerts_not_allowed
                },
                subtitleResId = if (isIgnoringOptimizations) {
                    string.background_alerts_tap_to_manage
                } else {
                    string.background_alerts_tap_to_allow
                },
                isChecked = isIgnoringOptimizations,
                isSwitchEnabled = false
            )
        }
        // helper is resized to the sound list first, so getIdAt(index) below is valid for every
        // index.
        settings.sounds.takeIf {
            it.isNotEmpty()
        }?.also { source ->
            helper.resize(source)
            var value = AppPreferences.getAlarmSound()
            // A missing or empty stored sound defaults to the first entry and is saved, so one
            // radio starts checked.
            if (value == null || value.isEmpty()) {
                value = source.first().uri
                AppPreferences.setAlarmSound(value)
            }
            items += ListItem.HeaderListItem(
                id = ResourceIds.soundHeader,
                isEnabled = alertsEnabled,
                titleResId = string.alarm_sound
            )
            // Rows are disabled while alerts are off, and a row is checked when its uri equals the
            // stored value.
            items += source.mapIndexed { index, it ->
                ListItem.RadioListItem(
                    id = helper.getIdAt(index),
                    isEnabled = alertsEnabled,
                    title = it.title,
                    isChecked = it.uri == value
                )
            }
        }
        adapter.updateItems(items)
    }

    private val settings by settingsLazy

    private val helper by helperLazy

    /**
     * The new player is stored before setup so that stopPlayer can still reach it if preparation
     * fails. Any exception during setup is logged, not thrown.
     */
    private fun playPreview(item: SoundItem) {
        stopPlayer()
        val player = MediaPlayer()
        mediaPlayer = player
        runCatching {
            // The sound value is an asset URI; openFd takes the path after its 22-character prefix
            requireContext().assets.openFd(item.uri.substring(22)).use { descriptor ->
                // setDataSource with an AssetFileDescriptor needs API 24; older versions pass the
                // raw descriptor with the asset's offset and length.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    player.setDataSource(descriptor)
                } else {
                    player.setDataSource(
                        descriptor.fileDescriptor,
                        descriptor.startOffset,
                        descriptor.length
                    )
                }
            }
            // Plays the preview as media music.
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build()
            )
            // Preparation is asynchronous; playback starts in the prepared callback.
            player.prepareAsync()
            player.setOnPreparedListener { preparedPlayer ->
                startPlayer(preparedPlayer)
            }
        }.onFailure {
            logException("Settings", "play", it)
        }
    }

    private fun startPlayer(
        player: MediaPlayer
    ) {
        runCatching {
            player.start()
        }.onFailure {
            logException("Settings", "start", it)
        }
    }

    /**
     * stop() can throw if the player is in an invalid state, so it is wrapped; release() runs
     * either way.
     */
    private fun stopPlayer() {
        runCatching {
            mediaPlayer?.stop()
        }
        mediaPlayer?.release()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = CollapsingListBinding.inflate(
            inflater,
            container,
            false
        ).also {
            binding = it
        }
        viewBinding.root.attachLayoutListener(viewBinding.recyclerView)
        viewBinding.root.setAppBarInsetsListenerFlagged(viewBinding.appBarLayout, viewBinding.recyclerView)
        viewBinding.appBarLayout.setNavigateBackOnClick(this)
        viewBinding.appBarLayout.setTitle(string.critical_notifications)
        // Items are filled before listeners are attached.
        viewBinding.recyclerView.adapter = ZenbefenListAdapter().also(
            block = ::populateItems
        ).also(
            block = ::bindListeners
        )
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared so the adapter keeps no reference to this fragment after its view
        // is gone.
        binding?.also {
            it.appBarLayout.setNavigationOnClickListener(null)
            (it.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
        // Clearing helper lets the next onCreateView rebuild the sound ids from scratch.
        helper.clear()
    }

    override fun onPause() {
        super.onPause()
        // Stops any preview when the screen leaves the foreground.
        stopPlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the listeners set in onCreateView receive them.
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Current preview player, null until the first preview.
     */
    private var mediaPlayer: MediaPlayer? = null
}

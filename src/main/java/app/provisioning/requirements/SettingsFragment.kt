/*
 * Guides the user through turning on required system settings, polling their state every 2000 ms
 * on a main-looper Handler until none is disabled, then notifies the host activity. Two messages
 * drive the loop: MSG_SETTINGS_PENDING redoes the choice between a single-setting child and the
 * list child, while MSG_SETTINGS_READY only checks for completion. Fewer than three disabled
 * settings are shown one at a time; three or more are shown as a list. Settings screens open
 * through an activity-result launcher whose result feeds the same handlers. onPause cancels
 * polling and onResume restarts it.
 */
package app.provisioning.requirements

import app.provisioning.getTypeSettingsIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.location.LocationEnableCallback
import app.misc.LocationEnableCheckerFactory
import app.provisioning.fragment.ProvisioningScreenListener
import cc.zenbefen.provisioning.fragment.provisioning.requirements.RequiredSettingsListFragment
import app.util2.getSerializableFromBundle
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import provisioning.RequiredSetting
import ui.binding2.AppBarFragmentBinding

/**
 * A fragment that allows the user to trigger the settings screen
 */
class SettingsFragment : Fragment() {

    /**
     * Called on the host activity when no argument setting remains disabled, from onViewCreated or
     * either handler.
     */
    interface OnProvisioningSettingsListener {
        fun onSettingsRequired()
    }

    companion object {
        const val EXTRA_SETTINGS = "settings"
        const val EXTRA_TITLE_PARAM = "title"

        private const val MSG_SETTINGS_PENDING = 1
        private const val MSG_SETTINGS_READY = 2

        fun create(settings: Array<RequiredSetting>, title: Int) = SettingsFragment().apply {
            arguments = bundleOf(
                EXTRA_SETTINGS to settings,
                EXTRA_TITLE_PARAM to title
            )
        }
    }

    /**
     * Lazy because requireContext throws before the fragment is attached, so the first use must
     * come while attached. Returning false for unknown codes leaves the message to the Handler's
     * own handling.
     */
    private val handler by lazy {
        Handler(requireContext().mainLooper) {
            when (it.what) {
                MSG_SETTINGS_PENDING -> {
                    handleSettingsPending()
                    true
                }
                MSG_SETTINGS_READY -> {
                    handleSettingsReady()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        onSettingsResult(it)
    }

    private var binding: AppBarFragmentBinding? = null
    /**
     * Set only in onViewCreated, and true when the list child was shown there; it decides which
     * handler a settings-screen result goes to.
     */
    private var showingList = false

    private fun getSettings(): Array<out RequiredSetting>? {
        arguments?.let {
            return it.getSerializableFromBundle(EXTRA_SETTINGS, Array<RequiredSetting>::class.java)
        } ?: return null
    }

    /**
     * Every post in this class is preceded by this call, so at most one poll is queued at a time.
     */
    private fun cancelMessages() {
        handler.removeMessages(MSG_SETTINGS_READY)
        handler.removeMessages(MSG_SETTINGS_PENDING)
    }

    /**
     * While the list shows, a result only re-checks for completion. Otherwise the single-or-list
     * choice is redone so the next disabled setting can appear.
     */
    private fun onSettingsResult(result: ActivityResult) {
        if (showingList) {
            handleSettingsReady()
        } else {
            handleSettingsPending()
        }
    }

    /**
     * Re-posts READY every 2000 ms while any setting is still off. Once none is, it notifies the
     * activity and stops polling. A detached fragment returns quietly, so a late message does
     * nothing.
     */
    private fun handleSettingsReady() {
        val ctx = context ?: return
        val s = getSettings() ?: return
        val requiredList = s.filter {
            !it.isEnabled(ctx)
        }
        if (requiredList.isEmpty()) {
            if (activity is OnProvisioningSettingsListener) {
                (activity as OnProvisioningSettingsListener).onSettingsRequired()
            }
            cancelMessages()
        } else {
            cancelMessages()
            handler.sendEmptyMessageDelayed(MSG_SETTINGS_READY, 2000)
        }
    }

    /**
     * Example: with settings A, B and C where only B and C are off, two remain, so B is shown and
     * a PENDING poll follows. Once B is on, the next poll shows C. With three or more off, the
     * list appears and polling switches to READY.
     */
    private fun handleSettingsPending() {
        val ctx = context ?: return
        val s = getSettings() ?: return
        val requiredList = s.filter {
            !it.isEnabled(ctx)
        }
        when {
            requiredList.isEmpty() -> {
                if (activity is OnProvisioningSettingsListener) {
                    (activity as OnProvisioningSettingsListener).onSettingsRequired()
                }
                cancelMessages()
            }
            requiredList.size < 3 -> {
                showSingleSetting(requiredList.first())
            }
            else -> {
                showSettingsList(requiredList.toTypedArray())
            }
        }
    }

    /**
     * The child is tagged with the setting's name, so repeated polls for the same setting add
     * nothing. A different setting is added with add, on top of earlier children. Polling
     * continues with PENDING.
     */
    private fun showSingleSetting(provisioningSettings: RequiredSetting) {
        if (childFragmentManager.findFragmentByTag(provisioningSettings.name) == null) {
            val t = childFragmentManager.beginTransaction()
            t.add(binding?.fragmentContainer?.id ?: 0,
                SettingsRequirementFragment.newInstance(provisioningSettings), provisioningSettings.name)
            t.commit()
        }
        cancelMessages()
        handler.sendEmptyMessageDelayed(MSG_SETTINGS_PENDING, 2000)
    }

    /**
     * Tagged "list" so it is added at most once. READY then only waits for completion and no
     * longer changes children.
     */
    private fun showSettingsList(provisioningSettings: Array<RequiredSetting>) {
        if (childFragmentManager.findFragmentByTag("list") == null) {
            val t = childFragmentManager.beginTransaction()
            t.add(binding?.fragmentContainer?.id ?: 0,
                RequiredSettingsListFragment.newInstance(provisioningSettings), "list")
            t.commit()
        }
        cancelMessages()
        handler.sendEmptyMessageDelayed(MSG_SETTINGS_READY, 2000)
    }

    fun requestSetting(provisioningSettings: RequiredSetting) {
        // Location goes through the enable checker first. The settings screen opens only from
        // onLocationDisabled, and onLocationEnabled just re-checks.
        if (provisioningSettings == RequiredSetting.LOCATION) {
            LocationEnableCheckerFactory.create(requireContext()).check(
                requireContext(),
                object : LocationEnableCallback {
                    override fun onLocationEnabled() {
                        handleSettingsPending()
                    }

                    override fun onLocationDisabled() {
                        launchSettingsIntent(
                            RequiredSetting.LOCATION.getTypeSettingsIntent()
                        )
                    }
                })
        } else {
            launchSettingsIntent(provisioningSettings.getTypeSettingsIntent())
        }
    }

    private fun launchSettingsIntent(intent: Intent) {
        settingsLauncher.launch(intent)
    }

    private fun onBackClick(instance: SettingsFragment, v: View) {
        if (instance.activity is ProvisioningScreenListener) {
            (instance.activity as ProvisioningScreenListener).onRetry()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val b = AppBarFragmentBinding.inflate(inflater, container, false)
        binding = b
        val view = b.root
        view.setAppBarInsetsListenerFlagged(b.appBar, b.fragmentContainer)
        b.appBar.apply {
            hideBackButton()
            setNavigationOnClickListener { onBackClick(this@SettingsFragment, it) }
        }
        return view
    }

    /**
     * Pending polls are cancelled so no handler touches children after the view and binding are
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
        }
        binding = null
        cancelMessages()
    }

    /**
     * Uses the same three-setting threshold as handleSettingsPending, but an empty list only stops
     * polling and does not notify the activity. Since onViewCreated runs first, this replaces the
     * poll it posted.
     */
    override fun onResume() {
        super.onResume()
        getSettings()?.let {
            val requiredList = it.filter { setting ->
                !setting.isEnabled(requireContext())
            }

            when {
                requiredList.isEmpty() -> {
                    cancelMessages()
                }
                requiredList.size >= 3 -> {
                    cancelMessages()
                    handler.sendEmptyMessageDelayed(MSG_SETTINGS_READY, 2000)
                }
                else -> {
                    cancelMessages()
                    handler.sendEmptyMessageDelayed(MSG_SETTINGS_PENDING, 2000)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        cancelMessages()
    }

    /**
     * Example: with two of four settings off, the first of the two is shown and showingList is
     * false; with three off, the list is shown and showingList is true.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        arguments?.getInt(EXTRA_TITLE_PARAM)?.let {
            binding?.appBar?.setTitle(it)
        }
        getSettings()?.let {
            val requiredList = it.filter { setting ->
                !setting.isEnabled(requireContext())
            }

            when {
                requiredList.isEmpty() -> {
                    if (activity is OnProvisioningSettingsListener) {
                        (activity as OnProvisioningSettingsListener).onSettingsRequired()
                    }
                    showingList = false
                }
                requiredList.size >= 3 -> {
                    showingList = true
                    showSettingsList(requiredList.toTypedArray())

                }
                else -> {
                    showSingleSetting(requiredList.first())
                    showingList = false
                }
            }
        }
    }
}

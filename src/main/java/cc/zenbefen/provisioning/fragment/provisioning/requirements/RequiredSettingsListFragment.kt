/*
 * Shows the settings passed in its arguments as an illustration header plus one row per setting,
 * marking each setting that is not yet enabled with an end icon. loadSettings does the work: it
 * runs from onViewCreated, from onResume and from the main-thread handler on MSG_REPEAT, rebuilds
 * every row, and then either schedules another run in REFRESH_INTERVAL milliseconds or cancels
 * pending runs. onPause and onDestroyView remove pending messages, so polling stops while the
 * screen is not active. Tapping a row whose setting is still off asks a parent SettingsFragment to
 * request it.
 */
package cc.zenbefen.provisioning.fragment.provisioning.requirements

import app.provisioning.getTypeTitleRes
import app.provisioning.getTypeIconRes
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.listitem.ListItem
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PaddingOrientation
import app.provisioning.DrawableResources
import app.provisioning.requirements.SettingsFragment
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import app.util2.getSerializableFromBundle
import provisioning.RequiredSetting
import cc.zenbefen.theme.list.startIcon
import ui.binding2.RecyclerViewBinding

class RequiredSettingsListFragment : ConfigurationAwareFragment() {

    private var binding: RecyclerViewBinding? = null


    /**
     * Created on first use on the context's main looper, so loadSettings always runs on the main
     * thread; it returns true for MSG_REPEAT to mark the message handled and false for any other
     * code.
     */
    private val handler by lazy {
        Handler(requireContext().mainLooper) {
            when (it.what) {
                MSG_REPEAT -> {
                    loadSettings()
                    true
                }

                else -> false
            }
        }
    }

    override fun createOrientationHelper(): LayoutMode {
        return PaddingOrientation(binding!!.root)
    }

    /**
     * Returns null when there are no arguments; otherwise it reads the array that newInstance
     * stored under KEY_SETTINGS.
     */
    private fun readSettings(): Array<RequiredSetting>? {
        return (arguments ?: return null).getSerializableFromBundle(
            KEY_SETTINGS,
            Array<RequiredSetting>::class.java
        )
    }

    fun loadSettings() {
        // When detached, it returns without scheduling, which ends the polling chain.
        val context = context ?: return
        // Without settings there is nothing to wait for, so pending repeats are cancelled.
        val settings = readSettings() ?: run {
            handler.removeMessages(MSG_REPEAT)
            return
        }
        val headerList = arrayOf<ListItem>(
            ListItem.IllustrationListItem(
                -1,
                imageResId = DrawableResources.settingsIllustration,
                captionTextResId = ResourceIds.settingsCaption
            )
        )

        // Stays true only if every setting is enabled; an empty array leaves it true, so nothing
        // is rescheduled.
        var allTrue = true
        val itemList = settings.mapIndexed { index, setting ->
            val titleId = setting.getTypeTitleRes()
            val iconId = setting.getTypeIconRes()
            val result = setting.isEnabled(context)
            // -1 means no end icon for an enabled setting. Example: settings [A on, B off] give A
            // the end icon -1 and B startIcon, set allTrue to false and schedule another check in
            // 2000 ms.
            var endIcon = -1
            if (!result) {
                endIcon = startIcon
                allTrue = false
            }
            ListItem.FullBlockListItem(
                index,
                titleResId = titleId,
                startIconResId = iconId,
                endIconResId = endIcon
            )
        }
        val joinedList = headerList + itemList

        (binding?.root?.adapter as ZenbefenListAdapter?)?.updateItems(joinedList)
        if (allTrue) {
            handler.removeMessages(MSG_REPEAT)
        } else {
            // Keeps re-checking until the user has enabled everything, so the icons update without
            // any input.
            handler.sendEmptyMessageDelayed(MSG_REPEAT, REFRESH_INTERVAL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = RecyclerViewBinding.inflate(inflater, container, false)
        binding!!.root.apply {
            adapter = ZenbefenListAdapter().apply {
                // The tap re-checks isEnabled at that moment instead of trusting the row's icon,
                // and only a setting that is still off is sent to the parent.
                setOnListItemClickListenerFallback { position ->
                    if (position >= 0) {
                        val settings = readSettings() ?: return@setOnListItemClickListenerFallback
                        val setting = settings.getOrNull(position) ?: return@setOnListItemClickListenerFallback
                        val context = requireContext()
                        val result = setting.isEnabled(context)
                        if (!result) {
                            val parentFragment = parentFragment ?: return@setOnListItemClickListenerFallback
                            if (parentFragment is SettingsFragment) {
                                parentFragment.requestSetting(setting)
                            }
                        }
                    }
                }
            }
            addItemDecoration(SpacingItemDecoration())
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the polling before the binding goes away.
        handler.removeMessages(MSG_REPEAT)
        (binding?.root?.adapter as ZenbefenListAdapter?)?.updateItems(emptyArray<ListItem>())
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while paused; onResume calls loadSettings, which restarts it if any
        // setting is still off.
        handler.removeMessages(MSG_REPEAT)
    }

    override fun onResume() {
        super.onResume()
        loadSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        loadSettings()
    }

    companion object {
        private const val MSG_REPEAT = 1
        /**
         * Delay in milliseconds between repeat checks.
         */
        private const val REFRESH_INTERVAL = 2000L
        private const val KEY_SETTINGS = "sts"

        fun newInstance(settings: Array<RequiredSetting>): RequiredSettingsListFragment {
            return RequiredSettingsListFragment().apply {
                arguments = bundleOf(KEY_SETTINGS to settings)
            }
        }
    }
}

package cc.zenbefen.about.activity

import app.util.ZenbefenListAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.WindowInsetsCompat
import dc.BaseApplication
import cc.zenbefen.model.additional.AppLinksData
import cc.zenbefen.model.additional.UrlAction
import cc.zenbefen.theme.list.ListStyleUtils
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import app.databinding.ActivityAboutBinding
import app.dialogs.ConfirmDialogFragment
import app.resources.ViewIds as ActionIds
import java.util.Locale
import javax.inject.Inject
import app.listitem.ListItem
import logging.FileLoggerProvider
import logging.LogUtils
import app.prefs.AppPreferences
import app.prefs.UserPreferences
import resources.Strings
import app.permission2.app
import ui.attachLayoutListenerDefaults
import app.update.AppUpdateHandler

class AboutActivity : BaseAboutActivity(), ConfirmDialogFragment.OnConfirmListener {

    private lateinit var binding: ActivityAboutBinding

    @Inject
    lateinit var inAppUpdate: AppUpdateHandler

    @Inject
    lateinit var appLinksData: AppLinksData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)

        // The insets listener is attached before setContentView, so it is in place before the view
        // tree is first laid out.
        binding.root.setAppBarInsetsListenerFlagged(binding.appbar, binding.list)
        binding.root.attachLayoutListenerDefaults(binding.list)

        setContentView(binding.root)

        binding.appbar.apply {
            hideBackButton()
            setNavigationOnClickListener(::finishOnNavigate)
        }

        // This is registered before the list is built, because createItems reads isEnabled and
        // isAvailable from it.
        inAppUpdate.register(this)

        binding.list.run {
            val listAdapter = ZenbefenListAdapter()
            listAdapter.updateItems(createItems(app, inAppUpdate))

            initListItems(listAdapter)
            app

            this.adapter = listAdapter
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // After a successful response, the whole list is rebuilt from the current preferences and
        // session. Without this, items keep the state they had when the activity was created.
        addActionResponseListener(2) { action ->
            if (action.isSuccess) {
                (binding.list.adapter as ZenbefenListAdapter).updateItems(createItems(app, inAppUpdate))
            }
        }
    }

    private fun initListItems(listAdapter: ZenbefenListAdapter) {
        listAdapter.apply {
            // Every listener is keyed by an ActionIds value. It only applies to the item that
            // createItems adds with the same id.
            setOnListItemClickListener(ActionIds.privacyPolicy) {
                viewModel.sendEvent(UrlAction(appLinksData.privacyPolicyUrl, getString(Strings.privacyPolicy)))
            }
            setOnListItemClickListener(ActionIds.termsOfConditions) {
                viewModel.sendEvent(UrlAction(appLinksData.termsOfConditionsUrl, getString(Strings.termsOfConditions)))
            }
            setOnListItemClickListener(ActionIds.help) {
                openHelp()
            }
            setOnCheckedChangedListener(ActionIds.inAppUpdate) { _, enabled ->
                inAppUpdate.setEnabled(enabled)
            }
            // The preference is stored and the live handler is switched together, so the next
            // rebuild of the switch matches actual collection.
            setOnCheckedChangedListener(ActionIds.analytics) { _, enabled ->
                AppPreferences.setAnalyticsEnabled(enabled)
                app.analyticsHandler.setCollectionEnabled(enabled)
            }
            // Same pairing as analytics: the stored preference and the crash handler are changed
            // together.
            setOnCheckedChangedListener(ActionIds.crashReports) { _, enabled ->
                AppPreferences.setCrashReportingEnabled(enabled)
                app.crashlyticsHandler.setCollectionEnabled(enabled)
            }
            setOnCheckedChangedListener(ActionIds.logging) { _, enabled ->
                setLoggingEnabled(enabled)
            }
            setOnListItemClickListener(ActionIds.console) {
                openConsole()
            }
            setOnListItemClickListener(ActionIds.shareLogs) {
                LogUtils.shareLogs(this@AboutActivity)
            }
            setOnListItemClickListener(ActionIds.clearLogs) {
                ConfirmDialogFragment.createWithResIds(Strings.clearLogsTitle, Strings.clearLogsMessage, Strings.clear)
                    .show(supportFragmentManager, "LogsRemoval")
            }
        }
    }

    /**
     * Only Strings.clearLogsTitle is handled. That is the first id passed to createWithResIds for
     * the logs dialog, so both must change together. Any other id is ignored.
     */
    override fun onPositiveConfirmed(actionId: Int) {
        when (actionId) {
            Strings.clearLogsTitle -> LogUtils.clearLogs(this)
        }
    }

    override fun onNegativeConfirmed(actionId: Int) {
    }

    private fun finishOnNavigate(v: View) {
        finish()
    }

    private fun openHelp() {
        val intent = intentProvider.createHelpIntent(this)
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * The preference is persisted before file logging is started or stopped.
     */
    private fun setLoggingEnabled(enabled: Boolean) {
        AppPreferences.setLoggingEnabled(enabled)
        if (enabled) {
            LogUtils.enableFileLogging(app, FileLoggerProvider())
        } else {
            LogUtils.disableFileLogging(app)
        }
    }

    /**
     * Repeated calls do not accumulate padding. The app bar top padding is replaced by the inset.
     * The list bottom padding is recomputed from its top padding, for example top 8 and inset 24
     * give bottom 32.
     */
    override fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val newInsets = super.applyInsets(v, insets)
        binding.appbar.setPadding(
            binding.appbar.paddingLeft,
            newInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
            binding.appbar.paddingRight,
            binding.appbar.paddingBottom,
        )
        binding.list.setPadding(
            binding.list.paddingLeft,
            binding.list.paddingTop,
            binding.list.paddingRight,
            binding.list.paddingTop + newInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
        )
        // The handled insets are marked as not visible for the views below
        return WindowInsetsCompat.Builder(newInsets)
            .setVisible(WindowInsetsCompat.Type.statusBars(), false)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }

    companion object {

        /**
         * Items appear in the order they are added here. Each id must match a listener set in
         * initListItems.
         */
        private fun createItems(app: BaseApplication, inAppUpdate: AppUpdateHandler) = buildList<ListItem> {
            val user = UserPreferences.getInstance().user
            add(
                ListItem.FullBlockListItem(
                    id = ActionIds.version,
                    titleResId = Strings.version,
                    subtitleResId = Strings.versionSubtitle,
                    subtitle = getAppVersion(app),
                    details = "11.03.2024 15:07",
                ),
            )
            // The server row is enabled only for developer or super-admin accounts. With no
            // account it is disabled.
            add(
                ListItem.FullBlockListItem(
                    id = ActionIds.server,
                    titleResId = Strings.server,
                    subtitleResId = Strings.serverSubtitle,
                    subtitle = formatHost(user.host, app.session.region),
                    isEnabled = app.session.account?.run { isDeveloper || isSuperAdmin } ?: false,
                    showArrow = false,
                ),
            )
            add(ListItem.TextItem(ActionIds.privacyPolicy, type = 10, textResId = Strings.privacyPolicy, style = ListStyleUtils.linkStyle()))
            add(ListItem.TextItem(ActionIds.termsOfConditions, type = 10, textResId = Strings.termsOfConditions, style = ListStyleUtils.linkStyle()))
            add(ListItem.TextItem(ActionIds.help, type = 10, textResId = Strings.help, style = ListStyleUtils.linkStyle()))
            add(ListItem.HeaderListItem(ActionIds.settingsHeader, titleResId = Strings.settings))
            add(
                ListItem.SwitchListItem(
                    id = ActionIds.inAppUpdate,
                    subtitleResId = Strings.inAppUpdates,
                    isChecked = inAppUpdate.isEnabled,
                    isEnabled = inAppUpdate.isAvailable(),
                ),
            )
            add(
                ListItem.SwitchListItem(
                    id = ActionIds.analytics,
                    subtitleResId = Strings.analytics,
                    isChecked = AppPreferences.isAnalyticsEnabled(app.analyticsConfig),
                    isEnabled = app.analyticsHandler.isAvailable(),
                ),
            )
            add(
                ListItem.SwitchListItem(
                    id = ActionIds.crashReports,
                    subtitleResId = Strings.crashReports,
                    isChecked = AppPreferences.isCrashReportingEnabled(app.crashReportingConfig),
                    isEnabled = app.crashlyticsHandler.isAvailable(),
                ),
            )
            add(
                ListItem.SwitchListItem(
                    id = ActionIds.logging,
                    subtitleResId = Strings.logging,
                    isChecked = LogUtils.isFileLoggingEnabled(),
                    isEnabled = false,
                ),
            )
            add(ListItem.HeaderListItem(ActionIds.debugHeader, titleResId = Strings.debug))
            add(ListItem.TextItem(ActionIds.console, type = 12, textResId = Strings.console, descriptionRes = Strings.consoleDescription, iconRes = 0))
            add(ListItem.TextItem(ActionIds.shareLogs, isEnabled = false, type = 12, textResId = Strings.shareLogs, descriptionRes = Strings.shareLogsDescription, iconRes = 0))
            add(ListItem.TextItem(ActionIds.clearLogs, isEnabled = false, type = 12, textResId = Strings.clearLogs, descriptionRes = Strings.clearLogsDescription, iconRes = 0))
        }.toTypedArray()

        /**
         * This gives "name (code)", so versionName 2.1 with code 345 gives "2.1 (345)". If the
         * package lookup fails, it returns "Unknown".
         */
        private fun getAppVersion(context: Context): String {
            val pkgManager: PackageManager = context.packageManager
            val packageInfo = try {
                pkgManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            return packageInfo?.run {
                // Locale.ENGLISH keeps the version code in ASCII digits whatever the device locale
                // is.
                String.format(
                    Locale.ENGLISH,
                    "%s (%d)", versionName, PackageInfoCompat.getLongVersionCode(this),
                )
            } ?: "Unknown"
        }

        /**
         * A null or empty region leaves the host as it is. Otherwise the region is lowercased and
         * appended, so "srv" with region "EU" gives "srv (eu)".
         */
        private fun formatHost(host: String, region: String?) = if (!region.isNullOrEmpty()) {
            String.format(Locale.ENGLISH, "%s (%s)", host, region.lowercase(Locale.ENGLISH))
        } else {
            host
        }
    }
}

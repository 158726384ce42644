/*
 * Shows an about screen as a list of rows for the version, the server, legal links, settings
 * switches and debug entries, and connects each row to what it does. onCreate inflates the
 * binding, installs the insets listeners, sets up the update handler and fills the adapter from
 * createItems. initListItems then attaches click and switch callbacks by row id. The rows are
 * built again from current preferences and app state whenever the action response listener
 * registered in onPostCreate reports success.
 */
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
import app.permission2.attachLayoutListener
import app.update.AppUpdateHandler

/**
 * Implements OnConfirmListener so that the clear-logs confirmation dialog can report its result
 * back through onPositiveConfirmed.
 */
class AboutActivity : BaseAboutActivity(), ConfirmDialogFragment.OnConfirmListener {

    private lateinit var binding: ActivityAboutBinding

    @Inject
    lateinit var inAppUpdate: AppUpdateHandler

    @Inject
    lateinit var appLinksData: AppLinksData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it has to be assigned here before anything reads it, including
        // applyInsets and the response listener added in onPostCreate.
        binding = ActivityAboutBinding.inflate(layoutInflater)

        binding.root.setAppBarInsetsListenerFlagged(binding.appbar, binding.list)
        binding.root.attachLayoutListener(binding.list)

        setContentView(binding.root)

        binding.appbar.apply {
            hideBackButton()
            setNavigationOnClickListener(::finishOnNavigate)
        }

        // Runs before the first createItems call, which reads inAppUpdate.isEnabled and
        // inAppUpdate.isAvailable() for the update switch.
        inAppUpdate.setup(this)

        binding.list.run {
            val listAdapter = ZenbefenListAdapter()
            // createItems returns a fresh array each time, and updateItems replaces the whole item
            // set with it.
            listAdapter.updateItems(createItems(app, inAppUpdate))

            // Callbacks are matched to rows by ActionIds, so every id used here must match an id
            // given in createItems.
            initListItems(listAdapter)

            this.adapter = listAdapter
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Only successful responses rebuild the list, so every label and switch reads its state
        // again. The cast assumes the adapter set in onCreate is still attached to the list.
        addActionResponseListener(2.toShort()) { action ->
            if (action.isSuccess) {
                (binding.list.adapter as ZenbefenListAdapter).updateItems(createItems(app, inAppUpdate))
            }
        }
    }

    private fun initListItems(listAdapter: ZenbefenListAdapter) {
        listAdapter.apply {
            setOnListItemClickListener(ActionIds.privacyPolicy) {
                handleAction(UrlAction(appLinksData.privacyPolicyUrl, getString(Strings.privacyPolicy)))
            }
            setOnListItemClickListener(ActionIds.termsOfConditions) {
                handleAction(UrlAction(appLinksData.termsOfConditionsUrl, getString(Strings.termsOfConditions)))
            }
            setOnListItemClickListener(ActionIds.help) {
                openHelp()
            }
            setOnCheckedChangedListener(ActionIds.inAppUpdate) { _, enabled ->
                inAppUpdate.setEnabled(enabled)
            }
            // The same flag is written to UserPreferences, to AppPreferences and to the analytics
            // handler, so all three agree after a toggle.
            setOnCheckedChangedListener(ActionIds.analytics) { _, enabled ->
                UserPreferences.getInstance().setAnalyticsEnabled(enabled)
                AppPreferences.setAnalyticsEnabled(enabled)
                app.analyticsHandler.setEnabled3(enabled)
            }
            // Follows the same three-way write as the analytics switch, using the crashlytics
            // setters and handler.
            setOnCheckedChangedListener(ActionIds.crashReports) { _, enabled ->
                UserPreferences.getInstance().setCrashlyticsEnabled(enabled)
                AppPreferences.setCrashlyticsEnabled(enabled)
                app.crashlyticsHandler.setEnabled(enabled)
            }
            setOnCheckedChangedListener(ActionIds.logging) { _, enabled ->
                setLoggingEnabled(enabled)
            }
            setOnListItemClickListener(ActionIds.console) {
                openConsole()
            }
            setOnListItemClickListener(ActionIds.shareLogs) {
                LogUtils.sendLogFile(this@AboutActivity)
            }
            setOnListItemClickListener(ActionIds.clearLogs) {
                // onPositiveConfirmed compares actionId with Strings.clearLogsTitle, which is the
                // same resource passed here as the title. The tag LogsRemoval names the fragment
                // in supportFragmentManager.
                ConfirmDialogFragment.createWithPositive(Strings.clearLogsTitle, Strings.clearLogsMessage, Strings.clear)
                    .show(supportFragmentManager, "LogsRemoval")
            }
        }
    }

    override fun onPositiveConfirmed(actionId: Int) {
        when (actionId) {
            // Any other actionId is ignored.
            Strings.clearLogsTitle -> LogUtils.clearLogs(this)
        }
    }

    /**
     * Declining the dialog leaves the logs unchanged, so there is nothing to do here.
     */
    override fun onNegativeConfirmed(actionId: Int) {
    }

    private fun finishOnNavigate(v: View) {
        finish()
    }

    /** The web console of the server the app signs in to, in the in-app browser. */
    private fun openConsole() {
        openInWebView("https://${UserPreferences.getInstance().user.host}")
    }

    private fun openHelp() {
        val intent = intentProvider.createHelpIntent(this)
        // createHelpIntent may return null, and in that case the tap does nothing.
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * The preference is stored first. Enabling installs a FileLoggerProvider, and disabling calls
     * LogUtils.initLogging instead of setting a provider.
     */
    private fun setLoggingEnabled(enabled: Boolean) {
        AppPreferences.setLoggingEnabled(enabled)
        if (enabled) {
            LogUtils.setLoggerProvider(app, FileLoggerProvider())
        } else {
            LogUtils.initLogging(app)
        }
    }

    override fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val newInsets = super.applyInsets(v, insets)
        binding.appbar.setPadding(
            binding.appbar.paddingLeft,
            newInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
            binding.appbar.paddingRight,
            binding.appbar.paddingBottom,
        )
        // The bottom padding is built from paddingTop plus the navigation bar height, so repeated
        // calls do not pile up. For example, a top padding of 8 and a bar of 48 give a bottom
        // padding of 56 every time.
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
         * Builds the rows in display order. The ids tie each row to the callbacks attached in
         * initListItems.
         */
        private fun createItems(app: BaseApplication, inAppUpdate: AppUpdateHandler) = buildList<ListItem> {
            val user = UserPreferences.getInstance().user
            add(
                ListItem.FullBlockListItem(
                    id = ActionIds.version,
                    titleResId = Strings.version,
                    subtitleResId = Strings.versionSubtitle,
                    label = getAppVersion(app),
                ),
            )
            // The server row is enabled only when the current account is a developer or super
            // admin. A null account leaves it disabled.
            add(
                ListItem.FullBlockListItem(
                    id = ActionIds.server,
                    titleResId = Strings.server,
                    subtitleResId = Strings.serverSubtitle,
                    label = formatHost(user.host, app.accountRepository.region),
                    isEnabled = app.accountRepository.account?.run { isDeveloper || isSuperAdmin } ?: false,
                ),
            )
            add(ListItem.TextItem(ActionIds.privacyPolicy, textResId = Strings.privacyPolicy))
            add(ListItem.TextItem(ActionIds.termsOfConditions, textResId = Strings.termsOfConditions))
            add(ListItem.TextItem(ActionIds.help, textResId = Strings.help))
            add(ListItem.HeaderListItem(ActionIds.settingsHeader, titleResId = Strings.settings))
            // The switch shows the handler's stored state and is greyed out when updates are not
            // available.
            add(
                ListItem.SwitchListItem(
                    id = ActionIds.inAppUpdate,
                    titleResId = Strings.inAppUpdates,
                    isChecked = inAppUpdate.isEnabled,
                    isEnabled = inAppUpdate.isAvailable(),
                ),
            )
            // app.shouldTrackAnalytics() is both passed to getAnalyticsEnabled and used as the
            // switch's enabled state. The crash reports row below follows the same pattern with
            // shouldReportCrashes.
            add(
                ListItem.SwitchListItem(
                    id = ActionIds.analytics,
                    titleResId = Strings.analytics,
                    isChecked = AppPreferences.getAnalyticsEnabled(app.shouldTrackAnalytics()),
                    isEnabled = app.shouldTrackAnalytics(),
                ),
            )
            add(
                ListItem.SwitchListItem(
                    id = ActionIds.crashReports,
                    titleResId = Strings.crashReports,
                    isChecked = AppPreferences.getCrashlyticsEnabled(app.shouldReportCrashes()),
                    isEnabled = app.shouldReportCrashes(),
                ),
            )
            // This switch and the share and clear log rows below are created with isEnabled set to
            // false.
            add(
                ListItem.SwitchListItem(
                    id = ActionIds.logging,
                    titleResId = Strings.logging,
                    isChecked = LogUtils.isFileLoggingEnabled(),
                    isEnabled = false,
                ),
            )
            add(ListItem.HeaderListItem(ActionIds.debugHeader, titleResId = Strings.debug))
            add(ListItem.FullBlockListItem(ActionIds.console, titleResId = Strings.console, subtitleResId = Strings.consoleDescription))
            add(ListItem.FullBlockListItem(ActionIds.shareLogs, isEnabled = false, titleResId = Strings.shareLogs, subtitleResId = Strings.shareLogsDescription))
            add(ListItem.FullBlockListItem(ActionIds.clearLogs, isEnabled = false, titleResId = Strings.clearLogs, subtitleResId = Strings.clearLogsDescription))
        }.toTypedArray()

        /**
         * Formats the version as "versionName (versionCode)", for example "2.3.1 (231)", and
         * returns "Unknown" if the app's own package lookup fails. Locale.ENGLISH keeps the digits
         * in ASCII form.
         */
        private fun getAppVersion(context: Context): String {
            val pkgManager: PackageManager = context.packageManager
            val packageInfo = try {
                pkgManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            return packageInfo?.run {
                String.format(
                    Locale.ENGLISH,
                    "%s (%d)", versionName, PackageInfoCompat.getLongVersionCode(this),
                )
            } ?: "Unknown"
        }

        /**
         * Puts the lowercased region after the host. For example, host1 with EU becomes "host1
         * (eu)", while a null or empty region returns the host unchanged.
         */
        private fun formatHost(host: String, region: String?) = if (!region.isNullOrEmpty()) {
            String.format(Locale.ENGLISH, "%s (%s)", host, region.lowercase(Locale.ENGLISH))
        } else {
            host
        }
    }
}

package app.device.state

import android.content.Context
import android.content.Intent
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.automation.Automation
import cc.zenbefen.model.core.business.Client
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.TileTemplate

/**
 * The app's router: the intent of each screen one screen opens in another part of the app. A null
 * intent means the app has no such screen, and the caller opens nothing. Callers ask for the same
 * screens under several names; those names are kept here and lead to one intent each.
 */
interface IntentProvider {
    /** The launcher screen, started afresh; it shows the start screen or the shell. */
    fun getIntent(context: Context): Intent?

    fun getLaunchIntent(context: Context): Intent? = getIntent(context)

    /** The template list: the device list's developer-mode action and the main link open it. */
    fun createIntent(context: Context): Intent?

    fun createParentIntent(context: Context): Intent? = getIntent(context)

    /** The launcher screen for a user who has just signed in. */
    fun createAuthenticatedIntent(context: Context): Intent

    fun getLoginActivityIntent(context: Context): Intent?

    /** A deep link's path after the app's path marker. */
    fun createIntentForPath(context: Context, path: String): Intent?

    /** A device's dashboard, in its organization. */
    fun createDeviceDashboardIntent(context: Context, orgId: Int, deviceId: Int): Intent

    /** A device's dashboard from a list; allowDeviceEdit lets the user change the device. */
    fun createIntent(context: Context, deviceId: Int, allowDeviceEdit: Boolean): Intent?

    /** A page of a device's dashboard. */
    fun getTilePageIntent(context: Context, deviceId: Int, pageId: Int): Intent?

    /** A device's details opened from its event in the timeline. */
    fun getIntent(context: Context, deviceId: Int, logEvent: LogEvent?, allowControl: Boolean): Intent?

    fun getDeviceIntent(context: Context, deviceId: Int, logEvent: LogEvent?, allowControl: Boolean): Intent? =
        getIntent(context, deviceId, logEvent, allowControl)

    fun getLogEventIntent(context: Context, deviceId: Int, logEvent: LogEvent?, allowControl: Boolean): Intent? =
        getIntent(context, deviceId, logEvent, allowControl)

    fun getAutomationIntent(context: Context, automation: Automation): Intent?

    fun getAutomationsIntent(context: Context): Intent?

    fun getDeviceListIntent(context: Context): Intent?

    fun getBlueprintsIntent(context: Context): Intent?

    fun getClientIntent(context: Context, client: Client, orgId: Int): Intent?

    /** The drawer's screens. */
    fun getSettingsIntent(context: Context): Intent?

    fun getAccountIntent(context: Context): Intent?

    fun getAddDeviceIntent(context: Context): Intent?

    fun getIntegrationsIntent(context: Context): Intent?

    fun getStatsIntent(context: Context): Intent?

    fun getFaqIntent(context: Context): Intent?

    fun createHelpIntent(context: Context): Intent?

    /** The plans screen, opened where the plan limits a feature. */
    fun createUpgradeIntent(context: Context): Intent?

    fun createUpgradeIntent(context: Context, feature: Feature): Intent?

    fun getFeatureIntent(context: Context, feature: Feature): Intent? = createUpgradeIntent(context, feature)

    fun createIntent(context: Context, feature: Feature): Intent? = createUpgradeIntent(context, feature)

    /** The template editor of a device's tiles, a group or a page (the dashboard's settings action). */
    fun getTileTemplateIntent(context: Context, template: TileTemplate): Intent?

    fun getGroupTemplateIntent(context: Context, template: GroupTemplate): Intent?

    fun getPageTemplateIntent(context: Context, page: Page, pageType: PageType, templateId: Int): Intent?
}

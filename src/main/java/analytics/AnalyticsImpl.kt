/*
 * Forwards analytics calls to a FirebaseAnalytics instance that stays null until
 * initialize(context) runs, so every call made before that is dropped by the safe calls without
 * error. The constructor's supportedEvents array acts as a filter, but only logEvent and
 * setScreenName check it; the other methods send their event names unfiltered. The companion holds
 * two event-name arrays, and only allEvents is reachable from outside, through getAllEvents().
 */
package analytics

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import app.analytics.AnalyticsTracker
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Event names passed to logEvent or setScreenName must exactly match an entry in supportedEvents,
 * case included, or the call does nothing.
 */
class AnalyticsImpl(private val supportedEvents: Array<String>) :
    AnalyticsTracker {

    /**
     * Stays null until initialize is called; all methods use safe calls on it, so nothing is
     * recorded or thrown before then.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun setUserProperty(property: String, value: String?) {
        firebaseAnalytics?.setUserProperty(property, value)
    }

    override fun setUserId(userId: String?) {
        firebaseAnalytics?.setUserId(userId)
    }

    override fun setScreenName(event: String) {
        // Array.contains is a linear, exact string match: with supportedEvents from getAllEvents,
        // "bl_view_timeline" is logged but "bl_view_Timeline" is dropped.
        if (supportedEvents.contains(event)) {
            firebaseAnalytics?.logEvent(event, null)
        }
    }

    /**
     * Not checked against supportedEvents, so any event name reaches Firebase here.
     */
    override fun logSelection(event: String, bundle: Bundle) {
        firebaseAnalytics?.logEvent(event, bundle)
    }

    /**
     * Sends the fixed name "login" with no parameters and bypasses the supportedEvents filter.
     */
    override fun resetAnalyticsData() {
        firebaseAnalytics?.logEvent("login", null)
    }

    /**
     * Unlike setScreenName, this sends the name without the supportedEvents check.
     */
    override fun setCurrentScreen(event: String) {
        firebaseAnalytics?.logEvent(event, null)
    }

    /**
     * Sends the fixed name "sign_up" with no parameters, unfiltered.
     */
    override fun startSession() {
        firebaseAnalytics?.logEvent("sign_up", null)
    }

    override fun logItemEvent(
        ssid: String?,
        status: Int,
        templateId: String?,
        firmwareVersion: String?,
        firmwareType: String?,
    ) {
        // The event name is fixed and not checked against supportedEvents; bundleOf stores null
        // arguments as null values, so ssid "Home", status 3 and the rest null yields
        // bl_ssid="Home", error=3 and three null entries.
        firebaseAnalytics?.logEvent(
            "bl_provisioning_error",
            bundleOf(
                "bl_ssid" to ssid,
                "error" to status,
                "bl_template_id" to templateId,
                "bl_firmware_version" to firmwareVersion,
                "bl_firmware_type" to firmwareType,
            )
        )
    }

    /**
     * Must run before any other call has an effect; calling it again just reassigns the field.
     */
    fun initialize(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun logEvent(event: String, bundle: Bundle) {
        if (supportedEvents.contains(event)) {
            firebaseAnalytics?.logEvent(event, bundle)
        }
    }

    /**
     * Only reaches Firebase after initialize; an earlier call is lost and not replayed later.
     */
    override fun setEnabled(enabled: Boolean) {
        firebaseAnalytics?.setAnalyticsCollectionEnabled(enabled)
    }

    companion object {
        /**
         * Every name in this array also appears in allEvents; it has no accessor in the companion.
         */
        private val legacyEvents = arrayOf(
            "bl_tap_add_device",
            "bl_device_added",
            "bl_device_reconfigured",
            "bl_view_devicedash",
            "bl_view_deviceinfo",
            "bl_view_timeline",
            "bl_tap_devicereconfig",
            "bl_tap_deviceerasedata",
            "bl_tap_devicedelete",
            "bl_tap_devicenotifications",
            "bl_tap_newautomation",
            "bl_automationcreated",
            "bl_view_clients",
            "bl_view_devicelist",
            "bl_view_grouplist",
            "bl_view_automations",
            "bl_view_notifications",
            "bl_view_orgprofile",
            "bl_view_orgmembers",
            "bl_view_orgcontractor",
            "bl_tap_orgchange",
            "bl_view_addmember",
            "bl_memberadded",
            "bl_view_usersettings",
            "bl_tap_mutenotifications",
            "bl_tap_notificationsoffline",
            "bl_tap_keepscreenon",
            "bl_tap_notificationschannel",
            "bl_tap_thememode",
            "bl_tap_themestyle",
            "bl_tap_biometricauth",
            "bl_tap_locale",
            "bl_app_review_request",
            "bl_provisioning_error"
        )

        /**
         * Exposed through getAllEvents and suitable as the constructor's supportedEvents; includes
         * the provisioning error name that logItemEvent sends.
         */
        private val allEvents = arrayOf(
            "bl_tap_add_device",
            "bl_device_added",
            "bl_device_reconfigured",
            "bl_view_devicedash",
            "bl_view_deviceinfo",
            "bl_view_timeline",
            "bl_tap_devicereconfig",
            "bl_tap_deviceerasedata",
            "bl_tap_devicedelete",
            "bl_tap_devicenotifications",
            "bl_tap_lockeddevicedelete",
            "bl_tap_lockeddeviceupgrade",
            "bl_tap_newautomation",
            "bl_automationcreated",
            "bl_view_clients",
            "bl_view_devicelist",
            "bl_view_grouplist",
            "bl_view_automations",
            "bl_view_notifications",
            "bl_view_orgprofile",
            "bl_view_orgmembers",
            "bl_view_orgcontractor",
            "bl_tap_orgchange",
            "bl_view_addmember",
            "bl_memberadded",
            "bl_view_usersettings",
            "bl_tap_mutenotifications",
            "bl_tap_notificationsoffline",
            "bl_tap_keepscreenon",
            "bl_tap_notificationschannel",
            "bl_tap_thememode",
            "bl_tap_themestyle",
            "bl_tap_biometricauth",
            "bl_tap_locale",
            "bl_app_review_request",
            "bl_app_improve_request",
            "bl_app_review_confirm",
            "bl_app_improve_confirm",
            "bl_app_review_question",
            "bl_subscription_request",
            "bl_subscription_purchased",
            "bl_subscription_verified",
            "bl_subscription_not_verified",
            "bl_subscription_acknowledged",
            "bl_subscription_failure",
            "bl_subscription_downgrade",
            "bl_subscription_issues",
            "bl_tap_enterprise",
            "bl_tap_billing",
            "bl_view_promo_default",
            "bl_view_promo_limit",
            "bl_tap_promo_help",
            "bl_quick_start_device_create",
            "bl_quick_start_device_online",
            "bl_provisioning_error",
            "bl_prov_step_start",
            "bl_prov_step_hardware_select",
            "bl_prov_step_connection_select",
            "bl_prov_step_wifi_network_select",
            "bl_prov_step_eth_network_select",
            "bl_prov_step_hardware_reconnect",
            "bl_prov_step_hardware_connect",
            "bl_prov_step_hardware_config",
            "bl_prov_step_network_connect",
            "bl_prov_step_hardware_wait",
            "bl_prov_step_success",
            "bl_prov_step_error",
            "bl_prov_step_manual_hardware",
            "bl_prov_step_manual_network",
            "bl_prov_step_fmw_update_available",
            "bl_prov_step_fmw_update_progress",
            "bl_prov_step_fmw_update_success",
            "bl_prov_step_fmw_update_failure",
            "bl_prov_step_fmw_update_sent",
            "bl_tap_prov_ip_config",
            "bl_tap_prov_static_ip",
            "bl_prov_scan_ap_hw",
            "bl_prov_scan_ap_app",
            "bl_prov_scan_ap_empty",
            "bl_prov_scan_ap_perms",
            "bl_prov_scan_hw_app",
            "bl_prov_scan_hw_empty",
            "bl_prov_scan_hw_perms",
            "bl_dev_tmpl_mode",
            "bl_dev_widget_edit",
            "bl_dev_widget_create",
            "bl_dev_header_change",
            "bl_dev_header_customize",
            "bl_dev_header_edit",
            "bl_dev_header_resize",
            "bl_tap_on_explore_bp",
            "bl_click_on_bp",
            "bl_share_bp",
            "bl_ext_link_click",
            "bl_open_in_console",
            "bl_retry_open_in_console",
        )

        /**
         * Returns the companion's array instance itself, not a copy.
         */
        fun getAllEvents() = allEvents
    }
}

/*
 * Accepts an analytics event name unless it starts with firebase_, ga_ or google_, or exactly
 * equals one of the listed reserved names. Null or empty input counts as valid. Matching is
 * case-sensitive, so "Error" passes while "error" fails. "ad_click_extra" passes because only
 * whole names are compared.
 */
package app.validation

class AnalyticsEventNameValidator : InputValidatorBase {

    override fun isValid(s: String?): Boolean {
        if (s.isNullOrEmpty()) {
            return true
        }
        // Event names must not start with these prefixes
        if (s.startsWith("firebase_") || s.startsWith("ga_") || s.startsWith("google_")) {
            return false
        }
        // A linear scan that compares the name with each entry until one matches.
        return !RESERVED_EVENT_NAMES.any { it == s }
    }

    companion object {
        // Reserved event names
        private val RESERVED_EVENT_NAMES = arrayOf(
            "ad_activeview",
            "ad_click",
            "ad_exposure",
            "ad_impression",
            "ad_query",
            "ad_reward",
            "adunit_exposure",
            "app_background",
            "app_clear_data",
            "app_exception",
            "app_remove",
            "app_store_refund",
            "app_store_subscription_cancel",
            "app_store_subscription_convert",
            "app_store_subscription_renew",
            "app_update",
            "app_upgrade",
            "dynamic_link_app_open",
            "dynamic_link_app_update",
            "dynamic_link_first_open",
            "error",
            "first_open",
            "first_visit",
            "in_app_purchase",
            "notification_dismiss",
            "notification_foreground",
            "notification_open",
            "notification_receive",
            "os_update",
            "session_start",
            "session_start_with_rollout",
            "user_engagement"
        )
    }
}

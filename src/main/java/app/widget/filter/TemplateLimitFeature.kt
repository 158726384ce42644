package app.widget.filter

import android.app.Activity

/**
 * The plan's template limit, checked before a template is created.
 */
interface TemplateLimitFeature {
    fun bindActivity(activity: Activity) {}

    /**
     * True when the limit is reached and the billing screen was opened instead.
     */
    fun checkTemplateLimit(activity: Activity): Boolean
}

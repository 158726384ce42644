package app.widget.filter

import android.app.Activity
import android.content.Context

/**
 * The plan's data stream limit, checked before a data stream is created.
 */
interface BillingFeature {
    fun bindActivity(activity: Activity) {}

    /**
     * True when the given streams already reach the limit and the billing screen was opened
     * instead.
     */
    fun checkDataStreamLimit(context: Context, dataStreams: ArrayList<*>): Boolean
}

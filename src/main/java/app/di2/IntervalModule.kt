/*
 * Builds the selectable interval options by pairing a fixed list of numeric values with a string
 * array resource, and supplies the automation limit billing guard built on the caller's
 * FeatureLimitHelper.
 */
package app.di2

import com.zenbefen.android.R
import android.content.Context
import app.cover.CoverImages
import app.device.state.FeatureLimitHelper
import app.widget.filter.BillingPolicy
import cc.zenbefen.billing.implementation.AutomationLimitGuard
import tracks.TrackSelectionSource

class IntervalModule {

    fun createIntervalOptions(context: Context): TrackSelectionSource {
        // The ignore periods offered; R.array.intervals holds the covers used when the server
        // offers none.
        val values = intArrayOf(
            1_000, 60_000, 300_000, 600_000, 900_000, 1_800_000, 3_600_000, 21_600_000, 86_400_000,
        )
        // The string array is read through the context, so its entries follow the current locale.
        // CoverImages receives both arrays exactly as given, with the nine values in ascending
        // order.
        val array = context.resources.getStringArray(R.array.intervals)
        return CoverImages(array, values)
    }

    fun provideBillingPolicy(featureLimitHelper: FeatureLimitHelper): BillingPolicy {
        return AutomationLimitGuard(featureLimitHelper)
    }
}

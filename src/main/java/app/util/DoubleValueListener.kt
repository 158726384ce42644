/*
 * Routes a double value from a tagged row to the per-id double listener, or else to the default
 * one.
 */
package app.util

import android.view.View
import app.res3.ViewIds

internal class DoubleValueListener(private val adapter: ZenbefenListAdapter) :
    Function2<View, Double, Unit> {
    override fun invoke(listItemView: View, progress: Double) {
        val tagId = listItemView.getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            // The default runs whenever this chain yields null, such as when there is no map or no
            // entry for the id.
            adapter.doubleValueListeners?.get(tagId)?.invoke(tagId, progress)
                ?: adapter.defaultDoubleListener?.invoke(tagId, progress)
        }
    }
}

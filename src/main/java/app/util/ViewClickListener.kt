/*
 * Treats a click on a tagged view as a dismiss request for its tag id; views without an Int tag
 * are ignored.
 */
package app.util

import android.view.View
import app.res3.ViewIds

internal class ViewClickListener(private val adapter: ZenbefenListAdapter) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        val tagId = view.getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            adapter.onItemDismissListener?.invoke(tagId)
        }
    }
}

/*
 * Forwards a font size change from a tagged row to the adapter's fontSizeListeners entry for that
 * tag id.
 */
package app.util

import android.view.View
import app.res3.ViewIds
import cc.zenbefen.model.core.enums.FontSize

internal class FontSizeListener(private val adapter: ZenbefenListAdapter) :
    Function2<View, FontSize, Unit> {
    override fun invoke(listItemView: View, fontSize: FontSize) {
        val tagId = listItemView.getTag(ViewIds.listItemTagKey)
        // There is no default listener, so a missing map or entry drops the change.
        if (tagId is Int) {
            adapter.fontSizeListeners?.get(tagId)?.invoke(tagId, fontSize)
        }
    }
}

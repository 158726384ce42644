/*
 * Gives the icon picker grid a square cell: it measures normally, then sets its height to its
 * measured width.
 */
package app.iconpicker

import android.content.Context
import cc.zenbefen.theme.material.ZenbefenMaterialIconView

internal class SquareIconView(
    context: Context
) : ZenbefenMaterialIconView(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}

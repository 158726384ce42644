/*
 * Gives the picker's header a square text cell: it measures normally, then sets its height to its
 * measured width.
 */
package app.iconpicker

import android.content.Context
import cc.zenbefen.theme.material.ZenbefenMaterialTextView

internal class SquareTextView(
    context: Context
) : ZenbefenMaterialTextView(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}

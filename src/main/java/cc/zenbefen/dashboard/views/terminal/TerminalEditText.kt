/*
 * An edit text whose setColor paints both the outline and the fill of its background with a single
 * color.
 */
package cc.zenbefen.dashboard.views.terminal

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import cc.zenbefen.theme.material.ZenbefenMaterialEditText
import com.google.android.material.shape.MaterialShapeDrawable

class TerminalEditText : ZenbefenMaterialEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setColor(color: Int) {
        // If the background is not a MaterialShapeDrawable, setColor changes nothing.
        val materialShapeDrawable = background as? MaterialShapeDrawable ?: return
        materialShapeDrawable.strokeColor = ColorStateList.valueOf(color)
        materialShapeDrawable.fillColor = ColorStateList.valueOf(color)
    }
}

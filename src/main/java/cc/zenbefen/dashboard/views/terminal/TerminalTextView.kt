/*
 * A text view drawn on a MaterialShapeDrawable background. Its stroke width, stroke color, fill
 * color and shape come from the terminalTextView styleable, its default style attribute and its
 * default style. Theme colors and a 1 dp stroke serve as fallbacks for unset attributes. While a
 * touch is down, it asks its parent not to intercept the gesture. setColor can later repaint both
 * outline and fill with one color.
 */
package cc.zenbefen.dashboard.views.terminal

import com.google.android.material.color.MaterialColors
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.util2.DeviceUtils
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class TerminalTextView : ZenbefenMaterialTextView {

    constructor(context: Context) : super(context)

    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        super.initAttributes(context, attrs)
        // This is the stroke width used when the attributes give none.
        val defaultStroke = DeviceUtils.dpToPxInt(1f, context)
        val array = context.obtainStyledAttributes(
            attrs,
            Styleable.terminalTextView,
            ThemeAttrs.terminalTextViewStyle,
            StyleRes.terminalTextView
        )
        val strokeWidth = array.getDimensionPixelSize(
            Styleable.terminalTextViewStrokeWidth,
            defaultStroke
        )
        // When neither the layout nor the style sets a color, the value falls back to the theme's
        // terminal stroke or fill color.
        val strokeColor = array.getColorStateList(Styleable.terminalTextViewStrokeColor) ?: ColorStateList.valueOf(
            MaterialColors.getColor(this, ThemeAttrs.terminalStrokeColor)
        )
        val fillColor = array.getColorStateList(Styleable.terminalTextViewFillColor) ?: ColorStateList.valueOf(
            MaterialColors.getColor(this, ThemeAttrs.terminalFillColor)
        )
        // Every attribute read above has to happen before the array is recycled.
        array.recycle()
        // The shape uses the same style attribute and default style as the colors, so corner
        // settings come from that style too.
        val shapeAppearanceModel =
            ShapeAppearanceModel.builder(
                context,
                attrs,
                ThemeAttrs.terminalTextViewStyle,
                StyleRes.terminalTextView
            ).build()
        val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
        materialShapeDrawable.strokeWidth = strokeWidth.toFloat()
        materialShapeDrawable.strokeColor = strokeColor
        materialShapeDrawable.fillColor = fillColor
        background = materialShapeDrawable
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Keep the parent from intercepting touches while the text is being touched
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onTouchEvent(event)
    }

    fun setColor(color: Int) {
        // Both the stroke and the fill take the same single color. Nothing happens if the
        // background was replaced by a different drawable.
        val materialShapeDrawable = background as? MaterialShapeDrawable ?: return
        materialShapeDrawable.strokeColor = ColorStateList.valueOf(color)
        materialShapeDrawable.fillColor = ColorStateList.valueOf(color)
    }
}

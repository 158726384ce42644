/*
 * A pill-shaped label that shows the upgrade text in a themed style. Setup sets the padding, text
 * appearance, text and colour, and a diagonal gradient background. The gradient colours come from
 * theme attributes, with colour resources as fallbacks. Measuring and layout both set the corner
 * radius to half the height, so the ends stay round at any size.
 */
package cc.zenbefen.theme

import com.google.android.material.color.MaterialColors
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue

import androidx.core.widget.TextViewCompat
import androidx.core.content.ContextCompat

import cc.zenbefen.theme.material.dpToPxInt

import com.google.android.material.textview.MaterialTextView

import app.resources5.ResourceIds

import app.res3.ThemeAttrs
import app.res3.ColorIds

class UpgradeView : MaterialTextView {

  constructor(context: Context) : super(context) {
    setup(context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    setup(context)
  }

  private fun setup(context: Context) {
    // 8dp on each side horizontally and 4dp vertically.
    val startPx = dpToPxInt(8)
    val endPx = dpToPxInt(8)
    setPaddingRelative(startPx, dpToPxInt(4), endPx, dpToPxInt(4))
    val typedValue = TypedValue()
    // The theme attribute is resolved to a style resource, which is then applied as the text
    // appearance.
    context.theme.resolveAttribute(ThemeAttrs.textAppearanceUpgrade, typedValue, true)
    TextViewCompat.setTextAppearance(this, typedValue.resourceId)
    setText(ResourceIds.upgrade)
    // White is used when the theme does not define the on-colour.
    setTextColor(MaterialColors.getColor(context, ThemeAttrs.colorOnUpgrade, Color.WHITE))
    // Top-left to bottom-right gradient. Each end falls back to its colour resource if the theme
    // attribute is missing.
    background = GradientDrawable(
      GradientDrawable.Orientation.TL_BR,
      intArrayOf(
        MaterialColors.getColor(context, ThemeAttrs.colorGradientStart, ContextCompat.getColor(context, ColorIds.gradientStart)),
        MaterialColors.getColor(context, ThemeAttrs.colorGradientEnd, ContextCompat.getColor(context, ColorIds.gradientEnd))
      )
    )
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    val background = background
    if (background is GradientDrawable) {
      // Uses the height actually laid out, which can differ from the measured one. Example: a
      // height of 40 gives a radius of 20.
      background.cornerRadius = (bottom - top).toFloat() / 2
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    val background = background
    if (background is GradientDrawable) {
      // Sets the radius as soon as the height is known, before layout gives the final bounds.
      background.cornerRadius = measuredHeight.toFloat() / 2
    }
  }
}

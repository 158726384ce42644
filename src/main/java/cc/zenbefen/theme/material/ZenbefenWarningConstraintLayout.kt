/*
 * Draws a bordered shape background from styled attributes and clips its children to that shape.
 * Both constructors run applyStyledBackground, which reads stroke width, stroke colour and fill
 * from Styleable.c4. It uses the warningLayoutStyle theme attribute and the
 * widgetZenbefenWarningLayout style as defaults, and takes the shape from the same sources.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

public class ZenbefenWarningConstraintLayout : ConstraintLayout {
    public constructor(context: Context) : super(context) {
        applyStyledBackground(context, null)
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
    ) {
        applyStyledBackground(context, attrs)
    }

    private fun applyStyledBackground(
        context: Context,
        attrs: AttributeSet?,
    ) {
        // The outline comes from the background assigned at the end of this method, so children
        // are clipped to the shape drawable's outline.
        clipToOutline = true
        outlineProvider = ViewOutlineProvider.BACKGROUND

        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                Styleable.c4,
                ThemeAttrs.warningLayoutStyle,
                StyleRes.widgetZenbefenWarningLayout,
            )
        // A missing width gives 0, meaning no visible stroke; missing colours leave the drawable's
        // own defaults.
        val borderWidth = typedArray.getDimensionPixelSize(Styleable.f4, 0)
        val borderColor = typedArray.getColorStateList(Styleable.e4)
        val backgroundColor = typedArray.getColorStateList(Styleable.d4)
        typedArray.recycle()

        val shapeAppearanceModel =
            ShapeAppearanceModel
                .builder(context, attrs, ThemeAttrs.warningLayoutStyle, StyleRes.widgetZenbefenWarningLayout)
                .build()

        val background = MaterialShapeDrawable(shapeAppearanceModel)
        background.strokeWidth = borderWidth.toFloat()
        borderColor?.let { background.strokeColor = it }
        backgroundColor?.let { background.fillColor = it }

        this.background = background
    }
}

/*
 * Builds the same kind of Material shape background for a Lottie animation view as the image
 * illustration view does, with stroke width and colours read through the Lottie illustration
 * style. It also makes the view's outline follow that background. Both constructors call
 * initIllustrationShape after the Lottie superclass constructor has run.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

/**
 * Lottie view with the same shaped, stroked background as ZenbefenImageIllustrationView.
 */
class ZenbefenLottieIllustrationView : LottieAnimationView {
    constructor(context: Context) : super(context) {
        initIllustrationShape(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initIllustrationShape(context, attrs)
    }

    /**
     * Public, so calling it again rebuilds the shape drawable and replaces whatever background is
     * set; a null attrs reads only the theme style and defaults.
     */
    fun initIllustrationShape(context: Context, attrs: AttributeSet?) {
        outlineProvider = ViewOutlineProvider.BACKGROUND

        val a = context.obtainStyledAttributes(
            attrs,
            Styleable.IllustrationLottie,
            ThemeAttrs.lottieIllustrationStyle,
            StyleRes.Widget_LottieIllustration
        )

        // An absent stroke width is 0 and absent colours stay null, leaving the drawable's own
        // defaults.
        val strokeWidth = a.getDimensionPixelSize(Styleable.Illustration_strokeWidth, 0)
        val strokeColor = a.getColorStateList(Styleable.Illustration_strokeColor)
        val fillColor = a.getColorStateList(Styleable.Illustration_fillColor)

        a.recycle()

        val shapeAppearanceModel = ShapeAppearanceModel
            .builder(context, attrs, ThemeAttrs.imageIllustrationStyle, StyleRes.Widget_ImageIllustration)
            .build()
        val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)

        materialShapeDrawable.strokeWidth = strokeWidth.toFloat()
        strokeColor?.let { materialShapeDrawable.strokeColor = it }
        fillColor?.let { materialShapeDrawable.fillColor = it }

        background = materialShapeDrawable
    }
}

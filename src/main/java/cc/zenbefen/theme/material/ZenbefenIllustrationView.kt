/*
 * Builds an illustration box holding one child stretched to its bounds: an image, a Lottie
 * animation or a ZenbefenMaterialIconView, chosen by the type attribute. Both constructors run
 * initAttributes, which reads styled attributes with defaultAttr and defaultStyle as fallbacks,
 * adds the child, then sets a Material shape background that the view is clipped to. Subclasses
 * change those fallbacks by overriding the two properties, and setImageIllustration later swaps
 * the child for a plain image.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

public open class ZenbefenIllustrationView : ConstraintLayout {

    public constructor(context: Context) : super(context) {
        initAttributes(context)
    }

    /**
     * With attrs null, as from the context-only constructor, values come only from the default
     * theme attribute and style, so type is 0 and an icon is shown unless that style sets it.
     */
    public fun initAttributes(context: Context, attrs: AttributeSet? = null) {
        clipToOutline = true
        outlineProvider = ViewOutlineProvider.BACKGROUND
        val array = context.obtainStyledAttributes(
            attrs,
            Styleable.illustrationAttrs,
            defaultAttr,
            defaultStyle
        )
        val strokeWidth = array.getDimensionPixelSize(Styleable.strokeWidth, 0)
        val strokeColor = array.getColorStateList(Styleable.strokeColor)
        val fillColor = array.getColorStateList(Styleable.fillColor)
        val type = array.getInteger(Styleable.type, 0)
        // 1 shows an image, 2 a Lottie animation, anything else an icon
        when (type) {
            1 -> {
                // The child gets this view's own attribute set, so it also reads the attributes
                // declared on this view in XML.
                val imageView = AppCompatImageView(context, attrs)
                var imageResource = array.getResourceId(Styleable.imageResource, 0)
                // The fallback resource is used only when the first is missing; if both are 0 the
                // image view is still added, just empty.
                if (imageResource == 0) {
                    imageResource = array.getResourceId(Styleable.fallbackImageResource, 0)
                }
                if (imageResource != 0) {
                    imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageView.setImageResource(imageResource)
                }
                // MATCH_CONSTRAINT with all four edges tied to the parent makes the child fill
                // this layout exactly.
                val params = LayoutParams(ConstraintSet.MATCH_CONSTRAINT, ConstraintSet.MATCH_CONSTRAINT)
                params.topToTop = ConstraintSet.PARENT_ID
                params.bottomToBottom = ConstraintSet.PARENT_ID
                params.startToStart = ConstraintSet.PARENT_ID
                params.endToEnd = ConstraintSet.PARENT_ID
                addView(imageView, params)
            }

            2 -> {
                val animationView = LottieAnimationView(context, attrs)
                val lottieResource = array.getResourceId(Styleable.lottieResource, 0)
                if (lottieResource != 0) {
                    animationView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    animationView.setAnimation(lottieResource)
                }
                val params = LayoutParams(ConstraintSet.MATCH_CONSTRAINT, ConstraintSet.MATCH_CONSTRAINT)
                params.topToTop = ConstraintSet.PARENT_ID
                params.bottomToBottom = ConstraintSet.PARENT_ID
                params.startToStart = ConstraintSet.PARENT_ID
                params.endToEnd = ConstraintSet.PARENT_ID
                addView(animationView, params)
            }

            else -> {
                // Passes the same default theme attribute and style, so the icon child resolves
                // its attributes from the same fallbacks as this layout.
                val iconView = ZenbefenMaterialIconView(context, attrs, defaultAttr, defaultStyle)
                val params = LayoutParams(ConstraintSet.MATCH_CONSTRAINT, ConstraintSet.MATCH_CONSTRAINT)
                params.topToTop = ConstraintSet.PARENT_ID
                params.bottomToBottom = ConstraintSet.PARENT_ID
                params.startToStart = ConstraintSet.PARENT_ID
                params.endToEnd = ConstraintSet.PARENT_ID
                addView(iconView, params)
            }
        }
        // Recycled only after the branch, because the image and Lottie branches still read
        // resource ids from the array.
        array.recycle()

        // Built from the same attribute set and defaults, so shape attributes declared on this
        // view shape the background that clipToOutline follows.
        val shapeModel = ShapeAppearanceModel.builder(context, attrs, defaultAttr, defaultStyle).build()
        val drawable = MaterialShapeDrawable(shapeModel)
        drawable.strokeWidth = strokeWidth.toFloat()
        if (strokeColor != null) {
            drawable.strokeColor = strokeColor
        }
        if (fillColor != null) {
            drawable.fillColor = fillColor
        }
        background = drawable
    }

    /**
     * Read from inside the constructor, before any subclass fields are initialized.
     */
    protected open val defaultAttr: Int
        get() = ThemeAttrs.illustrationStyleAttr

    protected open val defaultStyle: Int
        get() = StyleRes.illustrationStyleRes

    public fun setImageIllustration(imageResource: Int) {
        // Drops the child added by initAttributes or by an earlier call, so one illustration
        // remains; the shape background is kept.
        removeAllViews()
        val imageView = AppCompatImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setImageResource(imageResource)
        val params = LayoutParams(ConstraintSet.MATCH_CONSTRAINT, ConstraintSet.MATCH_CONSTRAINT)
        params.topToTop = ConstraintSet.PARENT_ID
        params.bottomToBottom = ConstraintSet.PARENT_ID
        params.startToStart = ConstraintSet.PARENT_ID
        params.endToEnd = ConstraintSet.PARENT_ID
        addView(imageView, params)
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    public companion object {

    }
}

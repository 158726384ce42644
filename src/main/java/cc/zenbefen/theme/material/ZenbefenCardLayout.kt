/*
 * Builds a ConstraintLayout card whose background is a MaterialShapeDrawable. The shape, stroke
 * and fill come from the cardLayout attributes. Both constructors call applyAttributes, which
 * reads the attributes and builds the drawable. It then passes the drawable through wrapBackground
 * before setting it. setElevation forwards the elevation to that drawable only while it is the
 * background itself. Both open methods run from the constructor, so overrides cannot rely on
 * subclass properties yet.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

/**
 * A card layout whose background is a `MaterialShapeDrawable` built from theme attributes.
 */
open class ZenbefenCardLayout : ConstraintLayout {
    constructor(context: Context) : super(context) {
        this.applyAttributes(context, null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(
        context,
        attrs,
    ) {
        this.applyAttributes(context, attrs)
    }

    /**
     * Reads the Zenbefen-specific attributes and builds a `MaterialShapeDrawable` background.
     *
     * Subclasses can override [wrapBackground] to decorate the returned drawable before it is
     * applied to the view.
     */
    protected open fun applyAttributes(
        context: Context,
        attrs: AttributeSet?,
    ) {
        this.setFocusable(true)
        this.setFocusableInTouchMode(false)
        // The BACKGROUND outline provider takes its outline from the shape drawable, and clipping
        // to it keeps children inside the card's corners.
        this.setClipToOutline(true)
        this.setOutlineProvider(ViewOutlineProvider.BACKGROUND)

        // Values resolve from the XML attrs first. Then comes the style named by the
        // cardLayoutStyle theme attribute, and then StyleRes.cardLayout.
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            Styleable.cardLayout,
            ThemeAttrs.cardLayoutStyle,
            StyleRes.cardLayout,
        )

        // A default of 0 means no stroke is drawn when the attribute is absent.
        val strokeWidthPx: Int =
            typedArray.getDimensionPixelSize(Styleable.cardLayoutStrokeWidth, 0)

        // These are null when unset, and then the matching setter below is skipped, so the
        // drawable keeps its own defaults.
        val strokeColor: ColorStateList? =
            typedArray.getColorStateList(Styleable.cardLayoutStrokeColor)
        val backgroundColor: ColorStateList? =
            typedArray.getColorStateList(Styleable.cardLayoutBackgroundColor)

        // Every value has been read by this point, because the array cannot be read after recycle.
        typedArray.recycle()

        // The shape model reads its own shape attributes through the same attrs and style chain,
        // separately from the TypedArray above.
        val model: ShapeAppearanceModel = ShapeAppearanceModel.builder(
            context,
            attrs,
            ThemeAttrs.cardLayoutStyle,
            StyleRes.cardLayout,
        ).build()

        val backgroundDrawable = MaterialShapeDrawable(model)

        with(backgroundDrawable) {
            setStrokeWidth(strokeWidthPx.toFloat())
            strokeColor?.also(::setStrokeColor)
            backgroundColor?.also(::setFillColor)
        }

        // If an override returns a different drawable, the background is no longer a
        // MaterialShapeDrawable and setElevation stops forwarding to it.
        this.setBackground(this.wrapBackground(backgroundDrawable = backgroundDrawable))
    }

    protected open fun wrapBackground(backgroundDrawable: MaterialShapeDrawable): Drawable {
        return backgroundDrawable
    }

    override fun setElevation(elevation: Float) {
        super.setElevation(elevation)

        // The check is needed because setBackground can replace the drawable at any time.
        if (this.getBackground() is MaterialShapeDrawable) {
            val backgroundDrawable = this.getBackground() as MaterialShapeDrawable
            backgroundDrawable.setElevation(elevation)
        }
    }
}

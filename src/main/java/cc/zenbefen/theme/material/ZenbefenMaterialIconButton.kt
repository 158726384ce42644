/*
 * Gives ZenbefenMaterialIconView a MaterialShapeDrawable background with a stroke and fill, and
 * colors its icon through setTextColor. Both constructors call initAttributes with the
 * materialIconButtonStyle theme attribute. initAttributes reads the styled attributes when they
 * are present or uses theme colors otherwise, builds the shape background and applies the icon
 * color last. setEnabled hides the stroke while the button is disabled, and both long-click
 * overrides catch a NullPointerException on certain devices.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import app.util2.DeviceUtils
import cc.zenbefen.theme.material.ThemeColors
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

open class ZenbefenMaterialIconButton : ZenbefenMaterialIconView {
    /**
     * Pixel width that setEnabled(true) restores; it defaults to DeviceUtils.dpToPxInt(1f,
     * context) unless the attribute overrides it.
     */
    private var strokeWidth: Int = 0
    /**
     * Resolved once in initAttributes and passed to setTextColor; it falls back to the theme's
     * strokeColor attribute.
     */
    private var iconColor: ColorStateList? = null
    /**
     * Falls back to the theme's focusedStrokeColor attribute and goes onto the background stroke
     * at once, unlike the edit text, whose stroke starts transparent.
     */
    private var strokeColor: ColorStateList? = null

    constructor(context: Context) : super(context) {
        initAttributes(context, null, ThemeAttrs.materialIconButtonStyle)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initAttributes(context, attributeSet, ThemeAttrs.materialIconButtonStyle)
    }

    /**
     * On devices that DeviceUtils.isSamsungOldDevice reports, a NullPointerException from the
     * superclass long click is caught and reported as handled.
     */
    override fun performLongClick(): Boolean {
        return if (DeviceUtils.isSamsungOldDevice()) {
            try {
                super.performLongClick()
            } catch (e: NullPointerException) {
                true // Avoid app crash
            }
        } else {
            super.performLongClick()
        }
    }

    protected fun initAttributes(
        context: Context,
        attributeSet: AttributeSet?,
        defStyle: Int
    ) {
        // Set default stroke width
        strokeWidth = DeviceUtils.dpToPxInt(1f, context)

        if (attributeSet != null) {
            // Attributes resolve from XML, then defStyle, then StyleRes.MaterialIconButton. The
            // shape appearance below is always built from materialIconButtonStyle, not from the
            // defStyle argument.
            val ta = context.obtainStyledAttributes(
                attributeSet,
                Styleable.MaterialIconButton,
                defStyle,
                StyleRes.MaterialIconButton)

            strokeWidth = ta.getDimensionPixelSize(
                Styleable.MaterialIconButton_strokeWidth,
                strokeWidth)

            iconColor = ta.getColorStateList(Styleable.MaterialIconButton_iconColor)
                ?: ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.strokeColor))

            strokeColor = ta.getColorStateList(Styleable.MaterialIconButton_strokeColor)
                ?: ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.focusedStrokeColor))

            val fillColor = ta.getColorStateList(Styleable.MaterialIconButton_fillColor)
                ?: ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.fillColor))

            // Recycled only after every value is read; the fill color stays local because only the
            // background needs it.
            ta.recycle()

            val shapeDrawable = MaterialShapeDrawable(
                ShapeAppearanceModel.builder(
                    /* context = */ context,
                    /* attrs = */ attributeSet,
                    /* defStyleAttr = */ ThemeAttrs.materialIconButtonStyle,
                    /* defStyleRes = */ StyleRes.MaterialIconButton
                )
                    .build()
            ).apply {
                strokeWidth = this@ZenbefenMaterialIconButton.strokeWidth.toFloat()
                strokeColor = this@ZenbefenMaterialIconButton.strokeColor
                this.fillColor = fillColor
            }

            background = shapeDrawable
        } else {
            // default init without params

            strokeColor = ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.focusedStrokeColor))
            // Without an AttributeSet the same theme fallbacks are used, together with the default
            // stroke width.
            iconColor = ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.strokeColor))
            val fillColor = ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.fillColor))

            val shapeDrawable = MaterialShapeDrawable(
                ShapeAppearanceModel.builder(
                    /* context = */ context,
                    /* attrs = */ attributeSet,
                    /* defStyleAttr = */ ThemeAttrs.materialIconButtonStyle,
                    /* defStyleRes = */ StyleRes.MaterialIconButton
                )
                    .build()
            ).apply {
                strokeWidth = this@ZenbefenMaterialIconButton.strokeWidth.toFloat()
                strokeColor = this@ZenbefenMaterialIconButton.strokeColor
                this.fillColor = fillColor
            }

            background = shapeDrawable
        }
        // Runs after the background is set in both branches, so the icon color is applied
        // whichever path resolved it.
        setTextColor(iconColor)
    }

    /**
     * A disabled button shows no stroke; enabling it restores strokeWidth.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (background is MaterialShapeDrawable) {
            (background as MaterialShapeDrawable)
                .setStrokeWidth(if (enabled) strokeWidth.toFloat() else 0F)
        }
    }

    /**
     * Same guard as the no-argument overload, for long clicks at a given position.
     */
    override fun performLongClick(x: Float, y: Float): Boolean {
        return if (DeviceUtils.isSamsungOldDevice()) {
            try {
                super.performLongClick(x, y)
            } catch (e: NullPointerException) {
                true // Avoid app crash
            }
        } else {
            super.performLongClick(x, y)
        }
    }
}

/*
 * An abstract image view that shows a themed icon sized to half of the view's smaller side and
 * holds a shape that subclasses react to. setIcon resolves the icon name to a drawable through
 * ThemeIcons and sizes it from the measured size. onLayout resizes the current drawable after
 * every layout, so the half-size rule still holds when the view grows or shrinks. setShape stores
 * the shape and calls the subclass hook onShapeChanged.
 */
package app.res3

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import cc.zenbefen.theme.material.ZenbefenImageView
import cc.zenbefen.theme.material.isViewInNightMode
import cc.zenbefen.theme.utils.IconFontDrawable
import cc.zenbefen.theme.utils.ThemeIcons

abstract class IconShapeView : ZenbefenImageView {

    private var shape: Shape? = null
    private var iconName: String? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * For example, a width of 120 and a height of 80 give a size of 80 and bounds of 0 to 40. A
     * size of zero passes the guard and gives empty bounds.
     */
    private fun updateIconSize(width: Int, height: Int) {
        val size = minOf(width, height)
        if (size < 0) {
            return
        }

        val drawable: Drawable? = getDrawable()

        if (drawable != null) {
            // An IconFontDrawable also gets its intrinsic size set, so the size it reports matches
            // its bounds.
            if (drawable is IconFontDrawable) {
                drawable.setIntrinsicSize(size / 2)
            }
            drawable.setBounds(0, 0, size / 2, size / 2)
        }
        postInvalidate()
    }

    /** Tints the icon with the colour of the current theme, light or dark. */
    fun setIconColors(lightColor: Int, darkColor: Int) {
        setColor(if (isViewInNightMode()) darkColor else lightColor)
    }

    fun getShape(): Shape? {
        return shape
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateIconSize(right - left, bottom - top)
    }

    protected abstract fun onShapeChanged(shape: Shape)

    override fun setIcon(iconName: String?) {
        // TextUtils.equals treats two nulls as equal, so repeating the same name, or null, skips
        // resolving the drawable again.
        if (TextUtils.equals(this.iconName, iconName)) {
            return
        }

        this.iconName = iconName
        if (iconName == null) {
            setImageDrawable(null)
        } else {
            // Before the first measure both measured sizes are 0, so themeSize is 0 and the bounds
            // are left unset until onLayout sizes the drawable.
            val minSize: Int = minOf(measuredWidth, measuredHeight)
            val iconSpec: ThemeIcons.IconSpec = ThemeIcons.IconSpec.parse(iconName)
            val drawable: Drawable? = ThemeIcons.getDrawable(context, iconSpec)
            if (drawable != null) {
                val themeSize: Int = minSize / 2
                if (themeSize > 0) {
                    if (drawable is IconFontDrawable) {
                        drawable.setIntrinsicSize(themeSize)
                    }
                    drawable.setBounds(0, 0, themeSize, themeSize)
                }
            }
            setImageDrawable(drawable)
        }
    }

    fun setShape(shape: Shape) {
        // The check compares identity, so an equal but distinct Shape instance still triggers
        // onShapeChanged.
        if (this.shape === shape) {
            return
        }

        this.shape = shape
        onShapeChanged(shape)
        invalidate()
    }
}

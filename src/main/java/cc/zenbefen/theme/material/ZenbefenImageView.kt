/*
 * Image view that tints its drawable with SRC_IN colour filters and can show icon-font glyphs or
 * ThemeIcons drawables. Every tint setter ends in setColorFilter, so the most recent call decides
 * the tint. Only the setThemeColors pair is stored for onConfigurationChanged to reapply, while
 * zenbefenColor is kept so setIcon can colour new glyphs. Attributes are applied from init through
 * the overridable applyAttributes.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import cc.zenbefen.theme.utils.IconFontDrawable
import cc.zenbefen.theme.utils.RoundedOutlineProvider
import cc.zenbefen.theme.utils.ThemeIcons
import app.util2.ColorHelper.isDarkOrTransparent
import app.util2.ColorHelper.isVeryLightColor
import app.util2.StringUtils.unescapeHexChar
import app.resources2.StyleAttrs
import app.res3.Styleable

open class ZenbefenImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Raw value last passed to setZenbefenColor, kept unresolved; setIcon resolves it again on
     * every call.
     */
    private var zenbefenColor: Int? = null

    /**
     * Set only as a pair by setThemeColors and never cleared, so a later setColor or
     * setZenbefenColor tint is replaced by this pair on the next configuration change.
     */
    private var lightColor: Int? = null
    private var darkColor: Int? = null

    /**
     * Runs for subclasses too: their applyAttributes override executes here, during this
     * constructor, before their own constructor bodies.
     */
    init {
        applyAttributes(context, attrs)
    }

    protected open fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, Styleable.ThemedImageView)

            // -1 marks the attribute as absent. Only values >= 0 reach setZenbefenColor.
            val zenbefenColorIntValue = a.getInteger(Styleable.ThemedImageView_themeColor, -1)
            val shapeAppearanceResId = a.getResourceId(Styleable.ThemedImageView_shapeAppearance, 0)

            a.recycle()

            if (zenbefenColorIntValue >= 0) {
                setZenbefenColor(zenbefenColorIntValue)
            }

            // Apply shape/corner radius if specified
            if (shapeAppearanceResId != 0) {
                val shapeA = context.obtainStyledAttributes(
                    shapeAppearanceResId,
                    StyleAttrs.ShapeAppearance
                )
                // Only a dimension cornerSize is read; for example 8dp at density 2 gives 16 px
                // for the outline provider, and a missing value gives 0.
                val cornerRadius = shapeA.getDimensionPixelSize(StyleAttrs.ShapeAppearance_cornerSize, 0)
                shapeA.recycle()

                // Clip the image to rounded corners
                outlineProvider = RoundedOutlineProvider(cornerRadius.toFloat())
                clipToOutline = true
            }
        }
    }

    /**
     * A null spec clears the image; otherwise the drawable is built with the given colour, and a
     * colour filter set earlier still applies on top of it.
     */
    fun setZenbefenImageWithColor(iconSpec: ThemeIcons.IconSpec?, color: Int) {
        if (iconSpec == null) {
            setImageBitmap(null)
        } else {
            setImageDrawable(ThemeIcons.getDrawableWithColor(context, iconSpec, color))
        }
    }

    fun setThemeColors(lightColor: Int, darkColor: Int) {
        this.lightColor = lightColor
        this.darkColor = darkColor

        val configuration = resources.configuration
        if (configuration.isNightMode()) {
            setColorFilter(darkColor, PorterDuff.Mode.SRC_IN)
        } else {
            setColorFilter(lightColor, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the setThemeColors pair is reapplied here. Tints from setZenbefenColor, setColor or
        // setThemeDependantColor stay as they were.
        if (lightColor != null && darkColor != null) {
            val configuration = resources.configuration
            if (configuration.isNightMode()) {
                setColorFilter(darkColor!!, PorterDuff.Mode.SRC_IN)
            } else {
                setColorFilter(lightColor!!, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    fun setZenbefenColor(color: Int) {
        zenbefenColor = color
        // The raw value is stored and only the resolved colour becomes the tint; applyAttributes
        // reaches this only for a themeColor of 0 or more.
        val themeColor = resolveThemeColor(color)
        setColorFilter(themeColor, PorterDuff.Mode.SRC_IN)
    }

    fun setZenbefenImage(iconSpec: ThemeIcons.IconSpec?) {
        if (iconSpec == null) {
            setImageBitmap(null)
        } else {
            setImageDrawable(ThemeIcons.getDrawable(context, iconSpec))
        }
    }

    fun setColor(color: Int) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Without a zenbefen colour the glyph is black.
     */
    fun setIcon(iconRes: Int) {
        setImageDrawable(
            IconFontDrawable.builder(context).autoSize().text(
                resources.getString(iconRes)
            ).color(
                zenbefenColor?.let { resolveThemeColor(it) } ?: Color.BLACK
            ).build()
        )
    }

    open fun setIcon(iconCode: String?) {
        // let returns Unit rather than null, so the elvis branch runs only for a null or empty
        // code and clears the image.
        iconCode?.takeIf { it.isNotEmpty() }?.let {
            setImageDrawable(
                IconFontDrawable.builder(context).autoSize().text(unescapeHexChar(it)).color(
                    zenbefenColor?.let { resolveThemeColor(it) } ?: Color.BLACK
                ).build()
            )
        } ?: setImageDrawable(null)
    }

    fun setThemeDependantColor(color: Int) {
        val configuration = resources.configuration
        if (configuration.isNightMode()) {
            // In night mode a very light colour is moved 80% toward white: a channel of 192
            // becomes 192×0.2 + 255×0.8 ≈ 242.
            if (isVeryLightColor(color)) {
                setColorFilter(
                    ColorUtils.blendARGB(color, Color.WHITE, 0.8f),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        } else {
            // In day mode a dark or transparent colour is moved 70% toward black, alpha included:
            // a fully transparent input gets alpha 255×0.7 ≈ 178, so it shows as a dark tint.
            if (isDarkOrTransparent(color)) {
                setColorFilter(
                    ColorUtils.blendARGB(color, Color.BLACK, 0.7f),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}

/*
 * Builds theme-colored icon drawables and bitmaps. getIcon picks a shape by type: types 0 to 2 put
 * a tinted icon over a colored oval through createLayeredIcon, type 4 gives a bare tinted icon,
 * and any other type gives a plain oval. The colors and tints passed to getIcon are theme
 * attribute ids, resolved with MaterialColors, with dark gray as the fallback for fills and white
 * for tints. renderTintedBitmap and renderLayeredBitmap draw a back and front layer into ARGB_8888
 * bitmaps; the latter also centers an icon from resIdForType on top.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import app.res3.DrawableIds
import app.res3.ThemeAttrs

object MaterialIcons {
    /**
     * A null color or tint falls back to the type's theme attribute. Both are attribute ids, not
     * color values, because each is resolved through MaterialColors.getColor.
     */
    fun getIcon(
        context: Context,
        type: Int,
        color: Int? = null,
        tint: Int? = null
    ): Drawable {
        return when (type) {
            0 -> createLayeredIcon(
                context,
                DrawableIds.iconBase,
                color ?: ThemeAttrs.iconColorType0,
                dpToPxInt(24),
                tint = tint ?: ThemeAttrs.iconTint
            )
            1 -> createLayeredIcon(
                context,
                DrawableIds.iconAlt1,
                color ?: ThemeAttrs.iconColorType1,
                dpToPxInt(24),
                tint = tint ?: ThemeAttrs.iconTint
            )
            2 -> createLayeredIcon(
                context,
                DrawableIds.iconAlt2,
                color ?: ThemeAttrs.iconColorType2,
                dpToPxInt(24),
                tint = tint ?: ThemeAttrs.iconTint
            )
            // Type 4 has no oval background, and its bounds are half the icon size from the
            // origin. For example, a size of 72 gives 36 by 36.
            4 -> {
                val base = ContextCompat.getDrawable(context, resIdForType(type))
                if (base != null) {
                    val resolvedColor = MaterialColors.getColor(
                        context,
                        tint ?: ThemeAttrs.iconTint,
                        Color.WHITE
                    )
                    base.setTint(resolvedColor)
                    val size = dpToPxInt(24)
                    val half = size / 2
                    base.setBounds(0, 0, half, half)
                }
                base!!
            }
            else -> createOvalDrawable(
                context,
                color ?: ThemeAttrs.iconColorDefault,
                dpToPxInt(24)
            )
        }
    }

    /**
     * The size reaches layouts only through the intrinsic width and height set here, since the
     * oval has no bitmap of its own.
     */
    private fun createOvalDrawable(context: Context, colorRes: Int, size: Int): Drawable {
        val shape = ShapeDrawable()
        shape.shape = OvalShape()
        val resolvedColor = MaterialColors.getColor(context, colorRes, Color.DKGRAY)
        shape.setTint(resolvedColor)
        shape.intrinsicWidth = size
        shape.intrinsicHeight = size
        return shape
    }

    /**
     * getIcon passes sizeDp already converted by dpToPxInt, and insetDp defaults to half of it. On
     * the pre-23 path the icon therefore covers half the oval's width.
     */
    private fun createLayeredIcon(
        context: Context,
        iconRes: Int,
        colorRes: Int,
        sizeDp: Int,
        insetDp: Int = sizeDp / 2,
        tint: Int = ThemeAttrs.iconTint
    ): Drawable {
        val base = ContextCompat.getDrawable(context, iconRes)
        if (base != null) {
            val resolvedTint = MaterialColors.getColor(context, tint, Color.WHITE)
            base.setTint(resolvedTint)
        }

        val background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(MaterialColors.getColor(context, colorRes, Color.DKGRAY))
        }

        // Array order puts the oval underneath and the icon on top.
        val layeredIcon = LayerDrawable(arrayOf(background, base))

        // From API 23 both layers are centered by gravity and the oval is forced to the given
        // size, while the icon keeps its intrinsic size.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            layeredIcon.setLayerGravity(0, Gravity.CENTER) // background
            layeredIcon.setLayerGravity(1, Gravity.CENTER) // base icon
            layeredIcon.setLayerSize(0, sizeDp, sizeDp) // enforce background size
        } else {
            // fallback using setLayerInset if API < 23
            val rightInset = (sizeDp - insetDp) / 2
            // For example, a size of 72 with the default inset of 36 gives (72 - 36) / 2 = 18 on
            // each side, leaving a centered 36 by 36 icon.
            layeredIcon.setLayerInset(
                1, rightInset, rightInset, rightInset, rightInset
            )

            // Bounds are set here only on this path.
            layeredIcon.setBounds(0, 0, sizeDp, sizeDp)
        }
        return layeredIcon
    }

    /**
     * Used by type 4 in getIcon and by renderLayeredBitmap. Unmapped types, including 3, fall back
     * to the base icon.
     */
    private fun resIdForType(type: Int): Int {
        return when (type) {
            0 -> DrawableIds.iconBase
            1 -> DrawableIds.iconAlt1
            2 -> DrawableIds.iconAlt2
            4 -> DrawableIds.iconAlt4
            else -> DrawableIds.iconBase
        }
    }

    /**
     * color is a color value applied directly to the back layer, while the front layer's tint
     * comes from the theme attribute.
     */
    fun renderTintedBitmap(context: Context, color: Int): Bitmap {
        val base = ContextCompat.getDrawable(context, DrawableIds.layerBack)
        if (base != null) {
            base.setTint(color)
        }

        val front = ContextCompat.getDrawable(context, DrawableIds.layerFront)
        if (front != null) {
            val resolvedColor = MaterialColors.getColor(context, ThemeAttrs.iconTint, Color.WHITE)
            front.setTint(resolvedColor)
        }

        // Determine size (fallback to 57dp if unknown)
        val width = base?.intrinsicWidth ?: dpToPxInt(57)
        // Both sizes fall back to 57dp only when the back drawable cannot be loaded. Otherwise the
        // bitmap takes that drawable's intrinsic size.
        val height = base?.intrinsicHeight ?: dpToPxInt(57)

        // LayerDrawable draws in array order, so the front drawable is painted over the back one
        // here.
        val layeredIcon = LayerDrawable(arrayOf(base, front))

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layeredIcon.setBounds(0, 0, width, height)
        layeredIcon.draw(canvas)

        return bitmap
    }

    /**
     * tint is a color value set on the icon as is, unlike getIcon where tint is an attribute id.
     * color tints the back layer.
     */
    fun renderLayeredBitmap(
        context: Context,
        color: Int,
        iconType: Int,
        tint: Int
    ): Bitmap {
        val iconRes = resIdForType(iconType)
        val icon = ContextCompat.getDrawable(context, iconRes)
        icon?.setTint(tint)

        val base = createTintedLayers(context, color)

        val sizePx = dpToPxInt(57)

        val layeredIcon = LayerDrawable(arrayOf(base, icon))

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Center the icon layer
            layeredIcon.setLayerGravity(1, Gravity.CENTER)
        } else {
            // Old Android fallback: use inset to center an 18dp icon
            val inset = (sizePx - dpToPxInt(18)) / 2
            // For example, a size of 171 and an 18dp value of 54 give (171 - 54) / 2 = 58 per
            // side, because integer division drops the half pixel.
            layeredIcon.setLayerInset(1, inset, inset, inset, inset)
        }

        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layeredIcon.setBounds(0, 0, sizePx, sizePx)
        layeredIcon.draw(canvas)

        return bitmap
    }

    /**
     * Builds the same back and front stack as renderTintedBitmap but returns it as a drawable. Its
     * bounds follow the back drawable's intrinsic size, or 0 when that drawable is missing.
     */
    private fun createTintedLayers(context: Context, color: Int): Drawable {
        val base = ContextCompat.getDrawable(context, DrawableIds.layerBack)
        if (base != null) {
            base.setTint(color)
        }

        val front = ContextCompat.getDrawable(context, DrawableIds.layerFront)
        if (front != null) {
            val resolvedColor = MaterialColors.getColor(context, ThemeAttrs.iconTint, Color.WHITE)
            front.setTint(resolvedColor)
        }

        val layer = LayerDrawable(arrayOf(base, front))
        layer.setBounds(
            0, 0,
            base?.intrinsicWidth ?: 0,
            base?.intrinsicHeight ?: 0
        )

        return layer
    }

}

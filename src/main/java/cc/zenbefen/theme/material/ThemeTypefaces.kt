/*
 * Loads typefaces named by theme attributes in two steps: a theme attribute points at a style
 * resource, and that style is read for a font resource that ResourcesCompat loads.
 * resolveThemeAttrId does the first step and is exposed directly by the AttrId getters.
 * resolveTypeface chains both steps and yields null when any step finds id 0. getCachedTypeface
 * instead loads one fixed font and keeps it.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import textres.ChartAttrIds
import app.res3.FontRes
import app.res3.ThemeAttrs

@Suppress("ktlint:standard:filename")
public object ThemeTypefaces {
    private fun resolveTypeface(
        context: Context,
        attrRes: Int,
    ): Typeface? {
        // Null means the theme does not set attrRes, so fontRes stays 0 and the method returns
        // null.
        val themeRes = context.resolveThemeAttrId(attrRes)
        var fontRes = 0

        themeRes?.let {
            val ta = context.obtainStyledAttributes(it, ChartAttrIds.d3)
            fontRes = ta.getResourceId(ChartAttrIds.k3, 0)
            if (fontRes == 0) {
                fontRes = ta.getResourceId(ChartAttrIds.m3, 0)
            }
            ta.recycle()
        }

        return if (fontRes != 0) ResourcesCompat.getFont(context, fontRes) else null
    }

    private fun Context.resolveThemeAttrId(attrId: Int): Int? {
        val typedValue = theme.obtainStyledAttributes(intArrayOf(attrId))
        // A resource id of 0 means the attribute is missing or not a reference; mapping it to null
        // lets callers use ?: fallbacks.
        val result = typedValue.getResourceId(0, 0).takeIf { it != 0 }
        typedValue.recycle()
        return result
    }

    public fun getTypefaceAttrId(context: Context): Int? = context.resolveThemeAttrId(ThemeAttrs.textAppearanceTypeface)

    public fun getPrimaryTypeface(context: Context): Typeface? = resolveTypeface(context, ThemeAttrs.textAppearancePrimaryTypeface)

    private var cachedTypeface: Typeface? = null

    public fun getCachedTypeface(context: Context): Typeface? {
        // The first non-null font is kept for all later calls, whatever Context they pass; a null
        // result is not stored, so loading is retried on the next call.
        if (cachedTypeface != null) return cachedTypeface
        cachedTypeface = ResourcesCompat.getFont(context, FontRes.e)
        return cachedTypeface
    }

    public fun getSecondaryAttrId(context: Context): Int? = context.resolveThemeAttrId(ThemeAttrs.textAppearanceSecondaryTypeface)

    /**
     * When the theme chain yields no font, FontRes.c is loaded instead.
     */
    public fun getTypefaceOrDefault(context: Context): Typeface? =
        resolveTypeface(context, ThemeAttrs.textAppearanceDefaultTypeface) ?: ResourcesCompat.getFont(context, FontRes.c)

    /**
     * Both tertiary helpers read ThemeAttrs.textAppearanceTertiaryTypeface.
     */
    public fun getTertiaryAttrId(context: Context): Int? = context.resolveThemeAttrId(ThemeAttrs.textAppearanceTertiaryTypeface)

    public fun getTertiaryTypeface(context: Context): Typeface? =
        resolveTypeface(context, ThemeAttrs.textAppearanceTertiaryTypeface)
}

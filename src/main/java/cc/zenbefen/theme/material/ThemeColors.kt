package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt
import colors.ColorResolver
import app.res3.ThemeAttrs
import java.util.Random

private val colorAttrs =
    intArrayOf(
        ThemeAttrs.paletteColor01,
        ThemeAttrs.paletteColor02,
        ThemeAttrs.paletteColor03,
        ThemeAttrs.paletteColor04,
        ThemeAttrs.paletteColor05,
        ThemeAttrs.paletteColor06,
        ThemeAttrs.paletteColor07,
        ThemeAttrs.paletteColor08,
        ThemeAttrs.paletteColor09,
        ThemeAttrs.paletteColor10,
        ThemeAttrs.paletteColor11,
        ThemeAttrs.paletteColor12,
        ThemeAttrs.paletteColor13,
        ThemeAttrs.paletteColor14,
        ThemeAttrs.paletteColor15,
        ThemeAttrs.paletteColor16,
        ThemeAttrs.paletteColor17,
        ThemeAttrs.paletteColor18,
        ThemeAttrs.paletteColor19,
        ThemeAttrs.paletteColor20,
        ThemeAttrs.paletteColor21,
        ThemeAttrs.paletteColor22,
        ThemeAttrs.paletteColor23,
        ThemeAttrs.paletteColor24,
        ThemeAttrs.paletteColor25,
        ThemeAttrs.paletteColor26,
    )

/**
 * Picks uniformly among the 26 palette attributes; pass a seeded Random for repeatable picks. The
 * fixed color is used when the attribute cannot be resolved.
 */
fun Context.randomThemeColor(random: Random): Int =
    ColorResolver.resolveColorOrDefault(
        this,
        colorAttrs[random.nextInt(colorAttrs.size)],
        Color.parseColor("#24C48E"),
    )

@ColorInt
fun resolveThemeColor(
    view: View,
    index: Int,
) =
    when (index) {
        0 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor0)
        1 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor1)
        2 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor2)
        3 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor3)
        4 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor4)
        5 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor5)
        6 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor6)
        7 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor7)
        8 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor8)
        9 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor9)
        10 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor10)
        11 -> ColorResolver.resolveColor(view, ThemeAttrs.indexColor11)
        else -> ColorResolver.resolveColor(view, ThemeAttrs.indexColorDefault)
    }

fun resolveColorStateList(
    view: View,
    colorAttr: Int,
): ColorStateList {
    @ColorInt val color = ColorResolver.resolveColor(view, colorAttr)
    // A single-color list, so the color is the same in every state.
    return ColorStateList.valueOf(color)
}

/*
 * Resolves colours from the current theme's attributes in three ways: a random pick among palette
 * attributes, a fixed mapping from index to one of twelve content colours with a default for any
 * other index, and a single-colour ColorStateList. The extension functions read the theme through
 * the given context or view. ThemeColors offers the same calls as plain functions that take that
 * view or context.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs
import java.util.Random

/**
 * randomThemeColor draws its index from this array, so the array's size sets the range.
 */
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
 * nextInt(26) gives an index from 0 to 25 with equal chance, and a Random with the same seed
 * repeats the same colour sequence. If the chosen attribute does not resolve in this theme, the
 * fixed fallback colour is returned.
 */
fun Context.randomThemeColor(random: Random): Int =
    MaterialColors.getColor(
        this,
        colorAttrs[random.nextInt(colorAttrs.size)],
        Color.parseColor("#24C48E"),
    )

/**
 * Indexes 0 to 11 map to indexColor0 to indexColor11. Any other value, including negatives, gets
 * indexColorDefault. Unlike randomThemeColor, no fallback colour is passed here.
 */
@ColorInt
fun View.resolveThemeColor(index: Int): Int {
    val view = this
    return when (index) {
        0 -> MaterialColors.getColor(view, ThemeAttrs.indexColor0)
        1 -> MaterialColors.getColor(view, ThemeAttrs.indexColor1)
        2 -> MaterialColors.getColor(view, ThemeAttrs.indexColor2)
        3 -> MaterialColors.getColor(view, ThemeAttrs.indexColor3)
        4 -> MaterialColors.getColor(view, ThemeAttrs.indexColor4)
        5 -> MaterialColors.getColor(view, ThemeAttrs.indexColor5)
        6 -> MaterialColors.getColor(view, ThemeAttrs.indexColor6)
        7 -> MaterialColors.getColor(view, ThemeAttrs.indexColor7)
        8 -> MaterialColors.getColor(view, ThemeAttrs.indexColor8)
        9 -> MaterialColors.getColor(view, ThemeAttrs.indexColor9)
        10 -> MaterialColors.getColor(view, ThemeAttrs.indexColor10)
        11 -> MaterialColors.getColor(view, ThemeAttrs.indexColor11)
        else -> MaterialColors.getColor(view, ThemeAttrs.indexColorDefault)
    }
}

/**
 * The list holds one colour for every state, so pressed and disabled states look the same.
 */
fun View.resolveColorStateList(colorAttr: Int): ColorStateList {
    @ColorInt val color = MaterialColors.getColor(this, colorAttr)
    return ColorStateList.valueOf(color)
}

/**
 * The colour helpers above in the form most callers use: ThemeColors.resolveThemeColor(view, 3).
 */
object ThemeColors {
    /**
     * These members forward to the extension functions above, except getColor, which calls
     * MaterialColors directly.
     */
    fun randomThemeColor(context: Context, random: Random): Int = context.randomThemeColor(random)

    /** The theme's content colour number [index] (indexColor0 to indexColor11). */
    @ColorInt
    fun resolveThemeColor(view: View, index: Int): Int = view.resolveThemeColor(index)

    fun resolveColorStateList(view: View, colorAttr: Int): ColorStateList = view.resolveColorStateList(colorAttr)

    @ColorInt
    fun getColor(view: View, colorAttr: Int): Int = MaterialColors.getColor(view, colorAttr)
}

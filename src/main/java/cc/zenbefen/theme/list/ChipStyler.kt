/*
 * Applies one of several preset looks to a single Material Chip, chosen by an integer style code.
 * The tens digit picks the text appearance: 1x is body, 2x is small label and 3x is large label.
 * The ones digit picks a neutral, info, positive, critical or warning set of colors, and 15 and 25
 * add a round dot icon to the positive set. The constructor applies code 10 at once, and setStyle
 * reapplies a code only when it differs from the stored one. Each listed code overwrites text
 * appearance, text color, background, stroke and icon together, so nothing from the previous look
 * stays behind.
 */
package cc.zenbefen.theme.list

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import androidx.core.widget.TextViewCompat
import app.res3.DimenIds
import app.res3.ThemeAttrs
import cc.zenbefen.theme.material.ThemeColors
import com.google.android.material.chip.Chip
import com.google.android.material.color.MaterialColors
internal class ChipStyler(private val chip: Chip) {

    /**
     * Current style code. It starts at 10 and init applies it, so calling setStyle(10) right after
     * construction does nothing.
     */
    private var style = 10

    init {
        applyStyle(style)
    }

    /**
     * Each branch sets the text appearance before the text color, because a text appearance can
     * carry its own color that would otherwise replace the one chosen here. A code that matches no
     * branch, such as 35 or 0, changes nothing, and the chip keeps its earlier look.
     */
    private fun applyStyle(style: Int) {
        when (style) {
            10, 20, 30 -> {
                chip.context.let {
                    // For example, 20 picks textAppearanceLabelSmall, 30 picks
                    // textAppearanceLabelLarge and 10 falls to the body appearance.
                    // ThemeAttributes then resolves the attribute through its per-theme cache.
                    val res3 = when (style) {
                        20 -> ThemeAttrs.textAppearanceLabelSmall
                        30 -> ThemeAttrs.textAppearanceLabelLarge
                        else -> ThemeAttrs.textAppearanceBody
                    }
                    TextViewCompat.setTextAppearance(
                        chip,
                        ThemeAttributes.resolveAttr(it, res3)
                    )
                }
                chip.setTextColor(MaterialColors.getColor(chip, ThemeAttrs.colorNeutralText))
                chip.chipBackgroundColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorNeutralBackground)
                chip.chipStrokeColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorNeutralStroke)
                // The icon is cleared here so that a dot set earlier by style 15 or 25 disappears
                // when the chip switches to this style.
                chip.chipIcon = null
                chip.setChipStrokeWidthResource(DimenIds.chipStrokeWidth)
            }

            11, 21, 31 -> {
                chip.context.let {
                    val res3 = when (style) {
                        21 -> ThemeAttrs.textAppearanceLabelSmall
                        31 -> ThemeAttrs.textAppearanceLabelLarge
                        else -> ThemeAttrs.textAppearanceBody
                    }
                    TextViewCompat.setTextAppearance(
                        chip,
                        ThemeAttributes.resolveAttr(it, res3)
                    )
                }
                chip.setTextColor(MaterialColors.getColor(chip, ThemeAttrs.colorInfoText))
                chip.chipBackgroundColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorInfoBackground)
                chip.chipStrokeColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorInfoStroke)
                chip.chipIcon = null
                chip.setChipStrokeWidthResource(DimenIds.chipStrokeWidth)
            }

            // This is the positive set: 12, 22 and 32, plus the dot variants 15 and 25. Code 15
            // has no case in the label lookup below, so it gets the body appearance, and no
            // large-label dot code exists.
            12, 15, 22, 25, 32 -> {
                chip.context.let {
                    val res3 = when (style) {
                        22, 25 -> ThemeAttrs.textAppearanceLabelSmall
                        32 -> ThemeAttrs.textAppearanceLabelLarge
                        else -> ThemeAttrs.textAppearanceBody
                    }
                    TextViewCompat.setTextAppearance(
                        chip,
                        ThemeAttributes.resolveAttr(it, res3)
                    )
                }
                chip.setTextColor(MaterialColors.getColor(chip, ThemeAttrs.colorPositiveText))
                chip.chipBackgroundColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorPositiveBackground)
                chip.chipStrokeColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorPositiveStroke)
                chip.setChipStrokeWidthResource(DimenIds.chipStrokeWidth)
                // styles 15 and 25 show a round dot icon before the text
                if (style == 15 || style == 25) {
                    // A new oval drawable is created on each apply, and its visible color comes
                    // from the chipIconTint set below.
                    val bgShape = ShapeDrawable(OvalShape())
                    chip.chipIcon = bgShape
                    // Style 25 tints the dot with the positive stroke color, while style 15 uses
                    // colorPositiveIcon.
                    chip.chipIconTint = ThemeColors.resolveColorStateList(
                        chip,
                        if (style == 25) ThemeAttrs.colorPositiveStroke else ThemeAttrs.colorPositiveIcon
                    )
                    chip.setChipIconSizeResource(DimenIds.chipIconSize)
                } else {
                    chip.chipIcon = null
                }
            }

            13, 23, 33 -> {
                chip.context.let {
                    val res3 = when (style) {
                        23 -> ThemeAttrs.textAppearanceLabelSmall
                        33 -> ThemeAttrs.textAppearanceLabelLarge
                        else -> ThemeAttrs.textAppearanceBody
                    }
                    TextViewCompat.setTextAppearance(
                        chip,
                        ThemeAttributes.resolveAttr(it, res3)
                    )
                }
                chip.setTextColor(MaterialColors.getColor(chip, ThemeAttrs.colorCriticalText))
                chip.chipBackgroundColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorCriticalBackground)
                chip.chipStrokeColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorCriticalStroke)
                chip.chipIcon = null
                chip.setChipStrokeWidthResource(DimenIds.chipStrokeWidth)
            }

            14, 24, 34 -> {
                chip.context.let {
                    val res3 = when (style) {
                        24 -> ThemeAttrs.textAppearanceLabelSmall
                        34 -> ThemeAttrs.textAppearanceLabelLarge
                        else -> ThemeAttrs.textAppearanceBody
                    }
                    TextViewCompat.setTextAppearance(
                        chip,
                        ThemeAttributes.resolveAttr(it, res3)
                    )
                }
                chip.setTextColor(MaterialColors.getColor(chip, ThemeAttrs.colorWarningText))
                chip.chipBackgroundColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorWarningBackground)
                chip.chipStrokeColor = ThemeColors.resolveColorStateList(chip, ThemeAttrs.colorWarningStroke)
                chip.chipIcon = null
                chip.setChipStrokeWidthResource(DimenIds.chipStrokeWidth)
            }

        }
    }

    /**
     * Returns at once when the code is unchanged. Otherwise it stores the new code even when no
     * branch matches it, so a repeated call with that same code is also skipped.
     */
    fun setStyle(style: Int) {
        if (this.style == style) {
            return
        }
        this.style = style
        applyStyle(style)
    }
}

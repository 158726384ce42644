/*
 * Styles a title TextView from an integer style code by setting a text appearance and then a text
 * color. Codes 10 to 15 all use the title appearance and differ only in color. Codes 20, 30, 40
 * and 50 use title large, headline, display and headline with color index 0, and 51 pairs headline
 * with index 7. Any unlisted code looks the same as 10. The constructor applies 10, and setStyle
 * reapplies only when the code changes.
 */
package cc.zenbefen.theme.list

import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.res3.ThemeAttrs
import cc.zenbefen.theme.material.ThemeColors
import com.google.android.material.color.MaterialColors
internal class TitleStyler(private val titleView: TextView) {

    /**
     * Current style code, already applied by init, so setStyle(10) right after construction is
     * skipped.
     */
    private var style = 10

    init {
        applyStyle(style)
    }

    /**
     * The text appearance is set before the color in every branch, so a color inside the
     * appearance cannot override the chosen one. Appearance attributes resolve through the
     * per-theme cache in ThemeAttributes.
     */
    private fun applyStyle(style: Int) {
        when (style) {
            10 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 0))
            }

            11 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 1))
            }

            12 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 3))
            }

            13 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                        )
                }
                // Code 13 is the only code that reads its color straight from a theme attribute
                // through MaterialColors. The others pass a fixed index to
                // ThemeColors.resolveThemeColor.
                titleView.setTextColor(MaterialColors.getColor(titleView, ThemeAttrs.colorNeutralTextStrong))
            }

            14 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 4))
            }

            15 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 11))
            }

            20 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitleLarge)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 0))
            }

            // Codes 30 and 50 give identical results. Only 51 changes the headline color.
            30, 50 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceHeadline)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 0))
            }

            40 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceDisplay)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 0))
            }

            51 -> {
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceHeadline)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 7))
            }

            // any other style falls back to the default appearance
            else -> {
                // Same appearance and color index as code 10, so a code such as 0 or 16 looks like
                // the default.
                titleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            titleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                        )
                }
                titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 0))
            }
        }
    }

    /**
     * Returns when the code is unchanged. Otherwise it stores and applies it. Because of this
     * check, reapplying the same code after a theme change needs a different code first.
     */
    fun setStyle(style: Int) {
        if (this.style == style) {
            return
        }
        this.style = style
        applyStyle(style)
    }
}

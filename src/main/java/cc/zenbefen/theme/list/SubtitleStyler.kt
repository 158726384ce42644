/*
 * Styles a subtitle TextView from an integer style code by setting its text appearance, its text
 * color and whether links respond to taps. Each code in the twenties shares a branch with a code
 * in the tens but uses the title appearance instead of body. Code 12 has no twenties partner. Any
 * unlisted code, such as 20, gets body text with color index 0. init applies code 10, and setStyle
 * reapplies only when the code changes.
 */
package cc.zenbefen.theme.list

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.res3.ThemeAttrs
import cc.zenbefen.theme.material.ThemeColors
import com.google.android.material.color.MaterialColors
internal class SubtitleStyler(private val subtitleView: TextView) {

    private var style = 10

    init {
        applyStyle(style)
    }

    /**
     * In every branch the text appearance is applied before the color, so the color set afterwards
     * is the one the view shows.
     */
    private fun applyStyle(style: Int) {
        when (style) {
            10, 21 -> {
                subtitleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            subtitleView,
                            when (style) {
                                // Here 21 takes the title appearance and 10 takes body, while both
                                // get the same neutral text color.
                                21 -> ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                                else -> ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceBody)
                            }
                        )
                }
                subtitleView.setTextColor(MaterialColors.getColor(subtitleView, ThemeAttrs.colorNeutralText))
                subtitleView.linksClickable = false
            }

            11, 22 -> {
                subtitleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            subtitleView,
                            when (style) {
                                22 -> ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                                else -> ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceBody)
                            }
                        )
                }
                subtitleView.setTextColor(ThemeColors.resolveThemeColor(subtitleView, 3))
                subtitleView.linksClickable = true
                // Only codes 11 and 22 install LinkMovementMethod. The other branches turn off
                // linksClickable but leave whatever movement method the view already has.
                subtitleView.movementMethod = LinkMovementMethod.getInstance()
            }

            12 -> {
                subtitleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            subtitleView,
                            ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceBody)
                        )
                }
                subtitleView.setTextColor(ThemeColors.resolveThemeColor(subtitleView, 4))
                subtitleView.linksClickable = false
            }

            13, 23 -> {
                subtitleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            subtitleView,
                            when (style) {
                                23 -> ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceTitle)
                                else -> ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceBody)
                            }
                        )
                }
                // Codes 13 and 23 share the appearance logic but take their colors from different
                // sources. Code 13 goes through ThemeColors with index 6, and 23 reads
                // colorNeutralTextSubtle.
                if (style == 13) {
                    subtitleView.setTextColor(ThemeColors.resolveThemeColor(subtitleView, 6))
                } else {
                    subtitleView.setTextColor(MaterialColors.getColor(subtitleView, ThemeAttrs.colorNeutralTextSubtle))
                }
                subtitleView.linksClickable = false
            }

            // any other style falls back to the default appearance
            else -> {
                subtitleView.context.let {
                    TextViewCompat
                        .setTextAppearance(
                            subtitleView, ThemeAttributes.resolveAttr(it, ThemeAttrs.textAppearanceBody)
                        )
                }
                // This differs from code 10, which reads colorNeutralText through MaterialColors
                // rather than going through ThemeColors with index 0.
                subtitleView.setTextColor(ThemeColors.resolveThemeColor(subtitleView, 0))
                subtitleView.linksClickable = false
            }
        }
    }

    /**
     * Returns when the code is unchanged. Otherwise it stores and applies the new code, and
     * unlisted codes end in the fallback branch.
     */
    fun setStyle(style: Int) {
        if (this.style == style) {
            return
        }
        this.style = style
        applyStyle(style)
    }
}

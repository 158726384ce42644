/*
 * Builds styled plan names: PlanGradientSpan shades text with a horizontal two-color gradient, and
 * its companion maps a plan tier or plan group either to that span or to a single-color
 * ForegroundColorSpan. Each color comes from resolveThemeColor on a theme attribute, with a color
 * resource passed as the default. buildPlanName returns the whole spannable title, while
 * createPlanStyle returns only the span so callers can set it on text of their own. The
 * gradientWidth each caller passes decides how far the color runs before it repeats.
 */
package cc.zenbefen.billing.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.UpdateAppearance
import androidx.core.content.ContextCompat
import cc.zenbefen.model.additional.PlanGroup
import colors.resolveThemeColor
import app.billing3.PlanTier
import app.res3.ColorIds
import app.res3.ThemeAttrs

/**
 * Paints text with a horizontal linear gradient between two colors.
 */
class PlanGradientSpan(
    private val startColor: Int,
    private val endColor: Int,
    private val gradientWidth: Int
) : CharacterStyle(), UpdateAppearance {

    /**
     * Runs whenever text is drawn with this span and builds a fresh LinearGradient from x 0 to
     * gradientWidth. REPEAT restarts the gradient past that point, so with gradientWidth 200, text
     * 300 pixels wide goes from start to end color over 0–200 and starts again over 200–300.
     */
    override fun updateDrawState(tp: TextPaint) {
        tp.shader = LinearGradient(
            0f, 0f,
            gradientWidth.toFloat(), 0f,
            startColor, endColor,
            Shader.TileMode.REPEAT
        )
    }

    companion object {

        /**
         * Picks the title and span by tier, and a null or empty name falls back to a default
         * title. In every branch the span covers the full title with EXCLUSIVE_EXCLUSIVE, so text
         * inserted later at either end is not styled. The when is an expression with no else, so a
         * new tier needs its own branch here.
         */
        fun buildPlanName(
            context: Context,
            type: PlanTier,
            name: String?,
            gradientWidth: Int
        ): CharSequence = when (type) {
            PlanTier.ENTERPRISE -> {
                // Falls back to type.name; this is the only branch that does not ask toPlanGroup
                // for the name.
                val title = if (name.isNullOrEmpty()) type.name else name
                SpannableStringBuilder(title).apply {
                    setSpan(
                        PlanGradientSpan(
                            startColor = context.resolveThemeColor(
                                themeAttr = ThemeAttrs.planEnterpriseStartColor,
                                default = ContextCompat.getColor(context, ColorIds.planEnterpriseStart)
                            ),
                            endColor = context.resolveThemeColor(
                                themeAttr = ThemeAttrs.planEnterpriseEndColor,
                                default = ContextCompat.getColor(context, ColorIds.planEnterpriseEnd)
                            ),
                            gradientWidth = gradientWidth
                        ),
                        0, title.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            PlanTier.PRO -> {
                val title = if (name.isNullOrEmpty()) type.toPlanGroup.getName() else name
                SpannableStringBuilder(title).apply {
                    setSpan(
                        PlanGradientSpan(
                            startColor = context.resolveThemeColor(
                                themeAttr = ThemeAttrs.planProStartColor,
                                default = ContextCompat.getColor(context, ColorIds.planProStart)
                            ),
                            endColor = context.resolveThemeColor(
                                themeAttr = ThemeAttrs.planProEndColor,
                                default = ContextCompat.getColor(context, ColorIds.planProEnd)
                            ),
                            gradientWidth = gradientWidth
                        ),
                        0, title.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // PLUS starts its gradient at planPrimaryColor, the same theme attribute FREE uses for
            // its solid color, so a theme value there colors both plans; only the fallback
            // resources differ.
            PlanTier.PLUS -> {
                val title = if (name.isNullOrEmpty()) type.toPlanGroup.getName() else name
                SpannableStringBuilder(title).apply {
                    setSpan(
                        PlanGradientSpan(
                            startColor = context.resolveThemeColor(
                                themeAttr = ThemeAttrs.planPrimaryColor,
                                default = ContextCompat.getColor(context, ColorIds.planPlusStart)
                            ),
                            endColor = context.resolveThemeColor(
                                themeAttr = ThemeAttrs.planPlusEndColor,
                                default = ContextCompat.getColor(context, ColorIds.planPlusEnd)
                            ),
                            gradientWidth = gradientWidth
                        ),
                        0, title.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // FREE gets a single ForegroundColorSpan, so gradientWidth has no effect on this tier.
            PlanTier.FREE -> {
                val title = if (name.isNullOrEmpty()) type.toPlanGroup.getName() else name
                SpannableStringBuilder(title).apply {
                    setSpan(
                        ForegroundColorSpan(
                            context.resolveThemeColor(
                                themeAttr = ThemeAttrs.planPrimaryColor,
                                default = ContextCompat.getColor(context, ColorIds.planFree)
                            )
                        ),
                        0, title.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        /**
         * Returns only the span for a plan group, using the same attributes and fallbacks as the
         * matching tiers in buildPlanName. There is no ENTERPRISE case, and the caller chooses the
         * range to set the span on.
         */
        fun createPlanStyle(
            context: Context,
            group: PlanGroup,
            gradientWidth: Int
        ) =
            when (group) {
                PlanGroup.FREE -> {
                    ForegroundColorSpan(
                        context.resolveThemeColor(
                            themeAttr = ThemeAttrs.planPrimaryColor,
                            default = ContextCompat.getColor(context, ColorIds.planFree)
                        )
                    )

                }

                PlanGroup.PLUS -> {
                    PlanGradientSpan(
                        startColor = context.resolveThemeColor(
                            themeAttr = ThemeAttrs.planPrimaryColor,
                            default = ContextCompat.getColor(context, ColorIds.planPlusStart)
                        ),
                        endColor = context.resolveThemeColor(
                            themeAttr = ThemeAttrs.planPlusEndColor,
                            default = ContextCompat.getColor(context, ColorIds.planPlusEnd)
                        ),
                        gradientWidth = gradientWidth
                    )
                }

                PlanGroup.PRO -> {
                    PlanGradientSpan(
                        startColor = context.resolveThemeColor(
                            themeAttr = ThemeAttrs.planProStartColor,
                            default = ContextCompat.getColor(context, ColorIds.planProStart)
                        ),
                        endColor = context.resolveThemeColor(
                            themeAttr = ThemeAttrs.planProEndColor,
                            default = ContextCompat.getColor(context, ColorIds.planProEnd)
                        ),
                        gradientWidth = gradientWidth
                    )
                }
            }
    }
}
